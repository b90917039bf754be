/*
 * Bean describing one tab of a contextual tab bar: its label, id, header, selected and unselected
 * icons, the CSS classes for its label cell and count bubble, and the number shown in the bubble.
 * Every setter records the old value and fires a property-change event with the new one, so UI
 * bound through add/removePropertyChangeListener refreshes. Getters return the stored values
 * unchanged. ContextualTabBar creates tabs with only the two CSS classes set, leaving text and
 * count to the setters. The four-argument constructor sets text and count but no styles.
 */
package oracle.apps.pa.mobile.common.contextualTab;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Used to set the bubbleCount value,tabLabel,tabHeader and tabId
 */
public class ContextualTab {
     /**
      * Marked transient so Java serialization skips it. It is created eagerly so setters can fire
      * before any listener is added.
      */
     private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
     private String tabSelectedIcon;
     private String tabUnselectedIcon;
     private String tabLabel;
     private String tabId;
     private String tabHeader;
     private String labelRowCellCss;
     private String bubbleCountCss;
     private int bubbleCountValue;
     /**
      * Leaves every string null and the bubble count at 0.
      */
     public ContextualTab() {
     }
    
     /**
      * Initialize the default styles bubbleCountCss and labelRowCellCss for tab style
      * @param bubbleCountCss
      * @param labelRowCellCss
      */
     protected ContextualTab(String bubbleCountCss,String labelRowCellCss) {
         // Arguments arrive bubble class first and label class second, matching the order
         // ContextualTabBar passes them, for example ebs-ctxTabBar-bubbleCnt3_2 for the second of
         // three tabs.
         this.labelRowCellCss=labelRowCellCss;
         this.bubbleCountCss=bubbleCountCss;
     }
    
     /**
      * Sets the moreTab CountValue,TabLable,TabHeader and TababID
      * @param tabLabel
      * @param tabId
      * @param tabHeader
      * @param moreTabCountValue
      */
     public ContextualTab(String tabLabel,String tabId,String tabHeader,int moreTabCountValue) {
         this.tabLabel=tabLabel;
         this.tabId=tabId;
         this.tabHeader=tabHeader;
         // The fourth argument becomes the bubble count, and both CSS fields stay null in this
         // constructor.
         this.bubbleCountValue=moreTabCountValue;
     }
    
     
    public void setTabSelectedIcon(String tabSelectedIcon) {
         String oldTabSelectedIcon = this.tabSelectedIcon;
         this.tabSelectedIcon = tabSelectedIcon;
         propertyChangeSupport.firePropertyChange("tabSelectedIcon", oldTabSelectedIcon, tabSelectedIcon);
     }
    public void addPropertyChangeListener(PropertyChangeListener l) {
         this.propertyChangeSupport.addPropertyChangeListener(l);
     }
    public void removePropertyChangeListener(PropertyChangeListener l) {
         this.propertyChangeSupport.removePropertyChangeListener(l);
     }
    public String getTabSelectedIcon() {
         return tabSelectedIcon;
     }
    public void setTabUnselectedIcon(String tabUnselectedIcon) {
         String oldTabUnselectedIcon = this.tabUnselectedIcon;
         this.tabUnselectedIcon = tabUnselectedIcon;
         propertyChangeSupport.firePropertyChange("tabUnselectedIcon", oldTabUnselectedIcon, tabUnselectedIcon);
     }
    public String getTabUnselectedIcon() {
         return tabUnselectedIcon;
     }
    public void setTabLabel(String tabLabel) {
         String oldTabLabel = this.tabLabel;
         this.tabLabel = tabLabel;
         propertyChangeSupport.firePropertyChange("tabLabel", oldTabLabel, tabLabel);
     }
    public String getTabLabel() {
         return tabLabel;
     }
    public void setTabId(String tabId) {
         String oldTabId = this.tabId;
         this.tabId = tabId;
         propertyChangeSupport.firePropertyChange("tabId", oldTabId, tabId);
     }
    /**
     * Returns the tab id
     * @return tabId
     */
    public String getTabId() {
        return tabId;
    }
    public void setTabHeader(String tabHeader) {
         String oldTabHeader = this.tabHeader;
         this.tabHeader = tabHeader;
         propertyChangeSupport.firePropertyChange("tabHeader", oldTabHeader, tabHeader);
     }
    
    public String getTabHeader() {
        return tabHeader;
    }
    
    /**
     * Set the CSS style for labelRow of ContextualTab
     * @param labelRowCellCss
     */
    public void setLabelRowCellCss(String labelRowCellCss) {
         String oldLabelRowCellCss = this.labelRowCellCss;
         this.labelRowCellCss = labelRowCellCss;
         propertyChangeSupport.firePropertyChange("labelRowCellCss", oldLabelRowCellCss, labelRowCellCss);
     }
    public String getLabelRowCellCss() {
         return labelRowCellCss;
     }
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
         PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
         this.propertyChangeSupport = propertyChangeSupport;
         // Fires on the new support object, so listeners held by the previous one get no notice
         // and are no longer reached by later setters.
         propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, 
         propertyChangeSupport);
     }
    public PropertyChangeSupport getPropertyChangeSupport() {
         return propertyChangeSupport;
     }
    public void setBubbleCountCss(String bubbleCountCss) {
         String oldBubbleCountCss = this.bubbleCountCss;
         this.bubbleCountCss = bubbleCountCss;
         propertyChangeSupport.firePropertyChange("bubbleCountCss", oldBubbleCountCss, bubbleCountCss);
     }
    /**
     * Returns the CSS style for the bubble count of this tab
     * @return bubbleCountCss
     */
    public String getBubbleCountCss() {
        return bubbleCountCss;
    }
    
    /**
     * Set the BubbleCount Value in a given tab
     * @param bubbleCountValue
     */
    public void setBubbleCountValue(int bubbleCountValue) {
        int oldBubbleCountValue = this.bubbleCountValue;
        this.bubbleCountValue = bubbleCountValue;
        // Listeners receive the old and new counts as boxed Integers under the property name
        // bubbleCountValue.
        propertyChangeSupport.firePropertyChange("bubbleCountValue", oldBubbleCountValue, bubbleCountValue);
    }
    public int getBubbleCountValue() {
        return bubbleCountValue;
    }
}
