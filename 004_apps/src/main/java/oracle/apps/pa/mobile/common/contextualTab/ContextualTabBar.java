/*
 * Builds the tab list for a contextual tab bar of two to five tabs. Each tab gets the count bubble
 * and label CSS classes that belong to its position in a bar of that size. initTabs is the entry
 * point; it reuses one internal list across calls and rejects other sizes with a localized
 * message.
 */
package oracle.apps.pa.mobile.common.contextualTab;

import java.util.ArrayList;
import java.util.List;

import javax.el.ELContext;
import javax.el.ValueExpression;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class ContextualTabBar {
    /**
     * Filled by initTabs and returned directly, so the caller holds the same list that the next
     * initTabs call clears.
     */
    ArrayList<ContextualTab> tabList = new ArrayList<ContextualTab>();
    ArrayList<ContextualTab> moreTabs = new ArrayList<ContextualTab>();
    int tabCount = 0;
    int moreTabCount = 0;


     public ContextualTabBar() {
     }
    
    
    /**
    * Method name :  initTabs
    * Description :  Initializes the Contextual tabs based on the value passed,
    *                each tab with its default bubble count and label styles.
    *
    * @param  tabCount number of tabs, from two to five
    * @return arrayList of Tab
    * @throws Exception tabCountValue is not valid
    */
    public List initTabs(int tabCount) throws Exception {
        // Clearing happens before validation, so an invalid count also empties the list left by
        // the previous call, while this.tabCount keeps its old value.
        tabList.clear();
        if (tabCount >= 2 && tabCount <= 5 ) {
            this.tabCount=tabCount;
            // Class names encode bar size and position: with 4 tabs, the third gets
            // ebs-ctxTabBar-bubbleCnt4_3 and ebs-ctxTabBar-tabLabel4_3.
            if (tabCount == 2) {                        
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt2_1","ebs-ctxTabBar-tabLabel2_1"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt2_2","ebs-ctxTabBar-tabLabel2_2"));
            }       
            else if (tabCount == 3) {            
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt3_1","ebs-ctxTabBar-tabLabel3_1"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt3_2","ebs-ctxTabBar-tabLabel3_2"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt3_3","ebs-ctxTabBar-tabLabel3_3"));            
            } 
            else if (tabCount == 4) {
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt4_1","ebs-ctxTabBar-tabLabel4_1"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt4_2","ebs-ctxTabBar-tabLabel4_2"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt4_3","ebs-ctxTabBar-tabLabel4_3"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt4_4","ebs-ctxTabBar-tabLabel4_4"));
             }
            else if (tabCount == 5) {
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt5_1","ebs-ctxTabBar-tabLabel5_1"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt5_2","ebs-ctxTabBar-tabLabel5_2"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt5_3","ebs-ctxTabBar-tabLabel5_3"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt5_4","ebs-ctxTabBar-tabLabel5_4"));
                tabList.add(new ContextualTab("ebs-ctxTabBar-bubbleCnt5_5","ebs-ctxTabBar-tabLabel5_5"));
            }
            return tabList;
        }
        else {
            ELContext adfELContext = AdfmfJavaUtilities.getELContext();
            // The common bundle is loaded before the EL lookup so CC_CONTXT_INVALID_TABCOUNT
            // resolves to its translated text, which becomes the exception message.
            AdfmfJavaUtilities.loadXliffResourceBundle("oracle.apps.fnd.mobile.common.bundle.EBSCommonBundle", "EBSCommonBundle");
            ValueExpression ve = AdfmfJavaUtilities.getValueExpression("#{EBSCommonBundle.CC_CONTXT_INVALID_TABCOUNT}", 
                                                                       String.class);
            throw new Exception((String)ve.getValue(adfELContext));
        }
    }
}
