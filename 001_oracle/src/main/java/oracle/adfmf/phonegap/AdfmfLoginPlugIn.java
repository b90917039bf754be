package oracle.adfmf.phonegap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.security.SecurityContextManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login page's sign-in: action "login" with one object {OMUsername, OMPassword[, OMDomain]}
 * goes to the active security context's login. The identity service's answer answers the call:
 * success, or the failure's message; a sign-in that starts nothing (an empty field) is not answered.
 */
public class AdfmfLoginPlugIn extends CordovaPlugin
{
  @Override
  public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException
  {
    if (!"login".equals(action))
      return false;
    JSONObject json = args.getJSONObject(0);
    Map<String, String> properties = new HashMap<String, String>();
    for (Iterator<String> it = json.keys(); it.hasNext(); )
    {
      String key = it.next();
      properties.put(key, json.getString(key));
    }
    try
    {
      SecurityContextManager.getActiveSecurityContext().login(properties, new Consumer<AdfException>()
      {
        public void accept(AdfException failure)
        {
          if (failure == null)
            callbackContext.success();
          else
            callbackContext.error(failure.getMessage());
        }
      });
    }
    catch (AdfException e)
    {
      callbackContext.error(e.getMessage());
    }
    return true;
  }
}
