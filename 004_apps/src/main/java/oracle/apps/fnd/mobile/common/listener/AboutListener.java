package oracle.apps.fnd.mobile.common.listener;

import javax.el.ValueExpression;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Publishes the application name and version to page flow scope
 * when the feature is activated, so the About page can show them.
 */
public class AboutListener implements LifeCycleListener {
    /** This method is called when the feature is activated. */
    public void activate() {
        //setAppName
        ValueExpression ve = 
            AdfmfJavaUtilities.getValueExpression("#{pageFlowScope.appName}", String.class);
        // Read once; both the name and the version below come from this one object.
        ApplicationInformation application = AdfmfContainerUtilities.getApplicationInformation();        
        ve.setValue(AdfmfJavaUtilities.getELContext(), application.getName());                  
        //setAppVersion
        ve = 
            AdfmfJavaUtilities.getValueExpression("#{pageFlowScope.appVersion}", String.class);                        
        ve.setValue(AdfmfJavaUtilities.getELContext(), application.getVersion());              
        // Push the pending scope changes to the UI so an About page already on screen shows the
        // new values.
        AdfmfJavaUtilities.flushDataChangeEvent();
    }

    /** This method is called when the feature is deactivated. */
    public void deactivate() {
    }
}
