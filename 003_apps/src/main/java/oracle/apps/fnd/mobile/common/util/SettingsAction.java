/*
 * Keeps the PA closed-issue range preference and provides static helpers for reading and writing
 * EL expressions. retrieveClosedIssueRange reads the stored value and seeds it with "0" when it is
 * absent. done copies the value bound on SettingsBean back into the store and then opens
 * MyProjects.
 */
package oracle.apps.fnd.mobile.common.util;

import javax.el.ELContext;
import javax.el.ValueExpression;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.utils.PreferenceStore;

public class SettingsAction {
    private PropertyChangeSupport propertyChangeSupport;
    public SettingsAction() {
        super();
        propertyChangeSupport = new PropertyChangeSupport(this);
    }
    /* Boilerplate for enabling property-change events to be generated.*/
    public void setPropertyChangeSupport(PropertyChangeSupport value) {
        PropertyChangeSupport oldSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = value;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldSupport, 
                                                 value);
    }
    
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    
    public static String retrieveClosedIssueRange(){
        // The initial "0" is always replaced by the store's answer on the next line.
        String closedIssueRange = "0";
        
        closedIssueRange = PreferenceStore.getPreference(null, 
                                                "PA", 
                                                "CLOSED_ISSUE_RANGE", 
                                                null );
        // A null or empty stored value is replaced by "0" both in the store and in the result, so
        // later reads find it. For example, a first run with nothing stored writes "0" and returns
        // it.
        if(null == closedIssueRange || "".equals(closedIssueRange)){
            PreferenceStore.setPreference(null, 
                                          "PA", 
                                          "CLOSED_ISSUE_RANGE", "0", 
                                          null);
            closedIssueRange  = "0";
        }
           
        return closedIssueRange;
    }


    public void done() {
        
        System.out.println("Tavin Inside done ");
        
        // The bean field is read through EL, so the value is whatever instance the page context
        // resolves SettingsBean to.
        String closedIssueRange = (String)SettingsAction.getScopeValue("#{SettingsBean.closedIssueRange}", String.class);
        
        System.out.println("Tavin Inside done, closedIssueRange = "+closedIssueRange);
        
        // Only a value of exactly two spaces skips the save; both branches navigate to MyProjects.
        if(!"  ".equals(closedIssueRange)){
        
        PreferenceStore.setPreference(null, 
                                      "PA", 
                                      "CLOSED_ISSUE_RANGE", closedIssueRange, 
                                      null);
            
            AdfmfContainerUtilities.gotoFeature("MyProjects");
        } else {
            AdfmfContainerUtilities.gotoFeature("MyProjects");
        }
        
    }
    
    public static void setScopeValue(String expr, Object val,Class clz){
        ELContext context=AdfmfJavaUtilities.getELContext();
        // Resolved against the current EL context on every call; clz is the expected type the
        // value is coerced to.
        ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
        ve.setValue(context, val);
    }
    
    public static Object getScopeValue(String expr,Class clz){
        ELContext context=AdfmfJavaUtilities.getELContext();
        ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
        return ve.getValue(context);
    }
    public void addPropertyChangeListener(PropertyChangeListener l) {
           propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
           propertyChangeSupport.removePropertyChangeListener(l);
    }
}
