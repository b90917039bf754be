package oracle.adfmf.phonegap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adfmf.framework.internal.InvokeJavaMethodImpl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's calls of embedded Java: action "invokeMethod" with one definition
 * {classname, featureId, method, params, success, fail} (see InvokeJavaMethodImpl). The call runs
 * on Cordova's thread pool, so the page goes on (and may be called from Java) while the embedded
 * side works; the method's result answers the call, or the error's message.
 */
public class AdfmfJavaPlugIn extends CordovaPlugin
{
  @Override
  public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException
  {
    if (!"invokeMethod".equals(action))
      return false;
    JSONObject json = args.getJSONObject(0);
    final Map<String, Object> definition = new HashMap<String, Object>();
    for (Iterator<String> it = json.keys(); it.hasNext(); )
    {
      String key = it.next();
      definition.put(key, json.get(key));
    }
    cordova.getThreadPool().execute(new Runnable()
    {
      public void run()
      {
        try
        {
          callbackContext.sendPluginResult(toPluginResult(InvokeJavaMethodImpl.processDefinition(definition)));
        }
        catch (Throwable t)
        {
          callbackContext.error(t.getMessage());
        }
      }
    });
    return true;
  }

  private static PluginResult toPluginResult(Object result)
  {
    PluginResult.Status ok = PluginResult.Status.OK;
    if (result instanceof Map)
      return new PluginResult(ok, new JSONObject((Map<?, ?>)result));
    if (result instanceof List)
      return new PluginResult(ok, new JSONArray((List<?>)result));
    if (result instanceof Boolean)
      return new PluginResult(ok, ((Boolean)result).booleanValue());
    if (result instanceof Number)
    {
      // Cordova's number results are int or float only: the number goes as written, so longs and
      // doubles keep their digits
      final String number = result.toString();
      return new PluginResult(ok, 0)
      {
        @Override
        public String getMessage()
        {
          return number;
        }
      };
    }
    return new PluginResult(ok, result == null ? null : result.toString());
  }
}
