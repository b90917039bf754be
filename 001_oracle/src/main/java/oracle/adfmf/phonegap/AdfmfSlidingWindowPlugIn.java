package oracle.adfmf.phonegap;

import oracle.adfmf.phonegap.slidingwindow.SlidingWindow;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindowMover;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's sliding-window calls: create(featureId) answers the new window's id;
 * show(windowId, {direction, style, size, duration}), hide(windowId) and destroy(windowId) act on
 * that window. A shown window is destroyed once it has slid out, and only then answered.
 * <p>
 * The preference "slidingWindowLayoutPriority" ("horizontal" or "vertical", the default) decides
 * which windows draw over the others (see SlidingWindowMover).
 */
public class AdfmfSlidingWindowPlugIn extends CordovaPlugin
{
  public static volatile String layoutPriority = "vertical";

  @Override
  protected void pluginInitialize()
  {
    layoutPriority = preferences.getString("slidingWindowLayoutPriority", "vertical");
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
  {
    if ("create".equals(action))
    {
      callbackContext.success(SlidingWindowMover.create(args.getString(0)).getWindowIdentifier());
      return true;
    }
    if (!"show".equals(action) && !"hide".equals(action) && !"destroy".equals(action))
      return false;

    String wid = args.getString(0);
    SlidingWindow window = SlidingWindowMover.getSlidingWindowWithId(wid);
    if (window == null)
    {
      callbackContext.error("No sliding window " + wid);
      return true;
    }
    if ("show".equals(action))
    {
      JSONObject options = args.optJSONObject(1);
      if (options == null)
        options = new JSONObject();
      SlidingWindowMover.show(window, new SlidingWindowOptions(options.optString("direction", null),
                                                               options.optString("style", null),
                                                               options.optString("size", null),
                                                               options.optLong("duration", 0L)));
      callbackContext.success();
    }
    else if ("hide".equals(action))
    {
      SlidingWindowMover.hide(wid);
      callbackContext.success();
    }
    else if (SlidingWindowMover.isShowing(window))
    {
      window.setDestroyCallbackContext(callbackContext);
      SlidingWindowMover.hide(wid);
    }
    else
    {
      SlidingWindowMover.destroy(wid);
      callbackContext.success("true");
    }
    return true;
  }
}
