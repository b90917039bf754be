/*
 * Runs the app lifecycle: startup defers to the inherited login listener, and each activation
 * publishes the localized application title for EL use.
 */
package oracle.apps.pa.application;

import javax.el.ValueExpression;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.apps.fnd.mobile.common.login.CCLoginLifeCycleListenerImpl;
import oracle.apps.fnd.mobile.common.notifications.PushEventListener;
import oracle.apps.fnd.mobile.common.utils.AppsUtil;

public class LifeCycleListenerImpl extends CCLoginLifeCycleListenerImpl {
  @Override
  public void start() {
    super.start();
  }

  public void stop() {
  }

  public PushEventListener registerPushListener() {
    return null;
  }

  public void activate() {
    // The bundle must be registered under this alias first, or the expression below cannot resolve
    // APPLICATION_TITLE.
    AdfmfJavaUtilities.loadXliffResourceBundle("oracle.apps.pa.mobile.common.bundle.PA_Proj_SummaryResourceBundle", "ebsProjectsBundle");
    ValueExpression appTitleExpression = AdfmfJavaUtilities.getValueExpression("#{ebsProjectsBundle.APPLICATION_TITLE}", String.class);
    String message = (String) appTitleExpression.getValue(AdfmfJavaUtilities.getELContext());
    // Rewritten on every activation.
    AppsUtil.setELString("#{applicationScope.brandingappname}", message);
  }

  public void deactivate() {
  }
}
