/*
 * Backs a settings screen with bindable properties and navigation handlers. Each setter stores its
 * value and fires a change event through one shared PropertyChangeSupport. The getters reload from
 * outside sources instead: the closed-issue range comes from SettingsAction, which reads the
 * preference store, and the responsibility name comes from application scope or a stored
 * preference. SettingsAction.done reads closedIssueRange back through the EL path
 * SettingsBean.closedIssueRange to save it. Most button handlers record the settings feature as
 * pageFrom in application scope and then reset and open another feature.
 */
package oracle.apps.fnd.mobile.common.settings;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.util.SettingsAction;
import oracle.apps.fnd.mobile.common.utils.AppLogger;
import oracle.apps.fnd.mobile.common.utils.AppsUtil;
import oracle.apps.fnd.mobile.common.utils.PreferenceStore;

public class SettingsBean {
    /**
     * Created with this bean as the event source, so listeners receive events that name this
     * object as the changed bean.
     */
    private PropertyChangeSupport propertyChangeSupport;
    private String respDisplayName;
    
    public SettingsBean() {
        super();
        propertyChangeSupport = new PropertyChangeSupport(this);
    }
    /* Boilerplate for enabling property-change events to be generated.*/
    public void setPropertyChangeSupport(PropertyChangeSupport value) {
        PropertyChangeSupport oldSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = value;
        // The event is fired through the new support object, so listeners registered on the
        // replaced one get neither this event nor any later ones.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldSupport, 
                                                 value);
    }
    
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    public void setClosedIssueRange(String closedIssueRange) {
        
        System.out.println("Tavin setClosedIssueRange this.closedIssueRange:: "+this.closedIssueRange);
        System.out.println("Tavin setClosedIssueRange closedIssueRange:: "+closedIssueRange);
                    
        // The old value is captured before assignment so the event can carry both the old and the
        // new range.
        String oldclosedIssueRange = this.closedIssueRange;
        this.closedIssueRange = closedIssueRange;
        propertyChangeSupport.firePropertyChange("closedIssueRange", oldclosedIssueRange, closedIssueRange);
    }
    
    public String getClosedIssueRange() {
        
        String closedIssueRange = this.closedIssueRange;
        // Loads lazily when the field is null or empty. Because retrieveClosedIssueRange returns
        // "0" when nothing is stored, the field is non-empty after the first call; for example, an
        // initial "" with an empty store becomes "0".
        if(closedIssueRange == null || "".equals(closedIssueRange)){
        
            // Assigned directly, so no change event is fired for this load.
            this.closedIssueRange = 
                    SettingsAction.retrieveClosedIssueRange();
                      
        }
        
        System.out.println("Tavin getClosedIssueRange closedIssueRange:: "+this.closedIssueRange);

        return this.closedIssueRange;
    }
    
    public void setClosedIssueRangeLabel(String closedIssueRangeLabel) {
        System.out.println("Tavin setClosedIssueRangeLabel this.closedIssueRangeLabel:: "+this.closedIssueRangeLabel);
        System.out.println("Tavin setClosedIssueRangeLabel closedIssueRangeLabel:: "+closedIssueRangeLabel);
        String oldclosedIssueRangeLabel = this.closedIssueRangeLabel;
        this.closedIssueRangeLabel = closedIssueRangeLabel;
        propertyChangeSupport.firePropertyChange("closedIssueRangeLabel", oldclosedIssueRangeLabel, closedIssueRangeLabel);
    }
    
    public String getClosedIssueRangeLabel() {
        // Re-read from the store on every call, so a value passed to the setter is overwritten on
        // the next read.
        this.closedIssueRangeLabel = 
                SettingsAction.retrieveClosedIssueRange();
                
        System.out.println("Tavin getClosedIssueRangeLabel closedIssueRangeLabel:: "+this.closedIssueRangeLabel);

        return this.closedIssueRangeLabel;
    }
    /**
     * Both fields start as "" so that the first getClosedIssueRange call goes to the store.
     */
    public String closedIssueRange = "";
    public String closedIssueRangeLabel = "";


    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    public void setRespDisplayName(String respDisplayName) {
        String oldrespDisplayName = this.respDisplayName;
        this.respDisplayName = respDisplayName;
        propertyChangeSupport.firePropertyChange("respDisplayName", oldrespDisplayName, respDisplayName);
    }
    
    public String getRespDisplayName() {
        // Recomputed on every call, which overwrites any value given to the setter.
        String elDisplayName = 
            AppsUtil.getELString("#{applicationScope.ResponsibilityAppScopeBean.respDisplayName}");
        // The application-scope value wins when it is non-empty; otherwise the CC_LOGIN
        // RESP_DISPLAY_NAME preference is used, and that may itself be null.
        this.respDisplayName = elDisplayName!=null && !elDisplayName.isEmpty()?elDisplayName:
            PreferenceStore.getPreference(null, "CC_LOGIN", 
                                      "RESP_DISPLAY_NAME", 
                                      null);
        return this.respDisplayName;
    }

    public void onButtonClickGoToConnectionDetails(ActionEvent actionEvent) {
        AppsUtil.setELString("#{applicationScope.pageFrom}", "oracle.apps.fnd.mobile.common.resp.Settings");
        AppLogger.logInfo(this.getClass(), "onButtonClickGoToConnectionDetails", "navigating to ConnectionDetails page");
        // The reset happens before the navigation so that the target feature opens from its
        // initial state.
        AdfmfContainerUtilities.resetFeature("oracle.apps.fnd.mobile.login.ConnectionDetails", false);
        AdfmfContainerUtilities.gotoFeature("oracle.apps.fnd.mobile.login.ConnectionDetails");
    }

    public void onButtonClickGoToDiagnostics(ActionEvent actionEvent) {
        AppsUtil.setELString("#{applicationScope.pageFrom}", "oracle.apps.fnd.mobile.common.resp.Settings");
        AppLogger.logInfo(this.getClass(), "onButtonClickGoToDiagnostics", "navigating to Diagnostics page");
        AdfmfContainerUtilities.resetFeature("oracle.apps.fnd.mobile.login.Diagnostics", false);
        AdfmfContainerUtilities.gotoFeature("oracle.apps.fnd.mobile.login.Diagnostics");
    }

    public void onButtonClickGoToOrgPicker(ActionEvent actionEvent) {
        AppsUtil.setELString("#{applicationScope.pageFrom}", "oracle.apps.fnd.mobile.common.resp.Settings");
        AppLogger.logInfo(this.getClass(), "onButtonClickGoToOrgPicker", "navigating to Org Picker page");
        // Passing true both resets and shows the feature, so no separate gotoFeature call follows.
        AdfmfContainerUtilities.resetFeature("com.oracle.internal.ebs.DefaultLandingInitFeature",true);
    }

    public void onButtonClickGoToPrevFeature(ActionEvent actionEvent) {
        AppLogger.logInfo(this.getClass(), "onButtonClickGoToPrevFeature", "navigating to previous page");
        // Opens the settings feature without a reset, so it keeps its current state.
        AdfmfContainerUtilities.gotoFeature("oracle.apps.fnd.mobile.common.resp.Settings");
    }

    public void onButtonClickGoToResponsibilityPicker(ActionEvent actionEvent) {
        AppsUtil.setELString("#{applicationScope.pageFrom}", "oracle.apps.fnd.mobile.common.resp.Settings");
        AppLogger.logInfo(this.getClass(), "onButtonClickGoToResponsibilityPicker", "navigating to ResponsibilityPicker page");
        AdfmfContainerUtilities.resetFeature("oracle.apps.fnd.mobile.login.ResponsibilityPicker", false);
        AdfmfContainerUtilities.gotoFeature("oracle.apps.fnd.mobile.login.ResponsibilityPicker");
    }
}
