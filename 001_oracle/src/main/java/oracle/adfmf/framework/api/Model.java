package oracle.adfmf.framework.api;

import oracle.adfmf.framework.contract.adf.NameValuePair;

/**
 * The native side's way to change embedded values: each pair names an EL expression (for example
 * "#{preferenceScope.application.user}" when a preference changes) and its new value.
 */
public final class Model
{
  private Model()
  {
  }

  public static void setValue(NameValuePair[] pairs)
  {
    for (NameValuePair pair : pairs)
    {
      AdfmfJavaUtilities.setELValue(pair.getName(), pair.getValue());
    }
  }
}
