package oracle.adfmf.framework.api;

import java.util.List;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.framework.model.ELEnvironment;
import oracle.adfmf.util.Utility;
import oracle.maf.impl.authentication.AuthenticationPlatformUtility;

/**
 * What embedded Java code uses of the framework: EL over the scopes, managed beans, bundles and
 * bindings of {@link ELEnvironment}, data control methods, data change events and logout.
 */
public final class AdfmfJavaUtilities
{
  private AdfmfJavaUtilities()
  {
  }

  public static ELContext getELContext()
  {
    return ELEnvironment.getInstance().getELContext();
  }

  public static ValueExpression getValueExpression(String expression, Class expectedType)
  {
    ELEnvironment env = ELEnvironment.getInstance();
    return env.getExpressionFactory().createValueExpression(env.getELContext(), expression, expectedType);
  }

  public static MethodExpression getMethodExpression(String expression, Class returnType, Class[] paramTypes)
  {
    ELEnvironment env = ELEnvironment.getInstance();
    return env.getExpressionFactory().createMethodExpression(env.getELContext(), expression, returnType, paramTypes);
  }

  /** Writes the value and records the change for the next {@link #flushDataChangeEvent()}. */
  public static void setELValue(String expression, Object value)
  {
    getValueExpression(expression, Object.class).setValue(getELContext(), value);
    ELEnvironment.getInstance().addDataChange(expression);
  }

  /** Hands the changes recorded since the last flush to the page of the feature. */
  public static void flushDataChangeEvent()
  {
    ELEnvironment.getInstance().flushDataChanges();
  }

  /**
   * Calls a method of the data control named dcName with the given argument values, whose
   * parameter types are given by Class (or class name); instanceName is not used, as each data
   * control has one instance.
   */
  public static Object invokeDataControlMethod(String dcName, String instanceName, String methodName, List paramNames,
                                               List paramValues, List paramTypes)
    throws AdfInvocationException
  {
    return ELEnvironment.getInstance().invokeDataControlMethod(dcName, methodName, paramNames, paramValues, paramTypes);
  }

  /** Loads the bundle of that base name so that EL reaches its keys as #{alias.KEY}. */
  public static void loadXliffResourceBundle(String bundleName, String alias)
  {
    ELEnvironment.getInstance().loadBundle(bundleName, alias);
  }

  public static String getFeatureId()
  {
    return ELEnvironment.getInstance().getCurrentFeatureId();
  }

  /**
   * Asks the container to log the user out of the application's login connections; their logout
   * is in progress until the container reports it complete.
   */
  public static void logout()
  {
    for (Object o : AdfmfContainerUtilities.getApplicationInformation().getFeatures())
    {
      FeatureInformation fi = (FeatureInformation)o;
      if (Utility.isLoginFeature(fi) && fi.getCredentialStoreKey() != null)
        AuthenticationPlatformUtility.lookupByCredentialStoreKey(fi.getCredentialStoreKey()).setLogoutInProgress(true);
    }
    AdfmfContainerUtilities.requestNative(AdfmfContainerUtilities.NATIVE_HANDLER, "logout", false);
  }
}
