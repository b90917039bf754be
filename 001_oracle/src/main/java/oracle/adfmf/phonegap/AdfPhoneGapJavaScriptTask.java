package oracle.adfmf.phonegap;

import android.app.Fragment;

import oracle.adfmf.Container;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.queue.JavaScriptTask;
import oracle.adfmf.json.JSONArray;

/**
 * Calls a JavaScript function in the page of a feature (the feature the container shows when none
 * is named), without waiting for the page. The embedded side asks for it with an application
 * request of type REQUEST_TYPE whose body is {"featureId","method","params":[..]}.
 */
public class AdfPhoneGapJavaScriptTask extends JavaScriptTask {
    public static final String REQUEST_TYPE = "JavaScriptRequest";

    public AdfPhoneGapJavaScriptTask(String featureId, String method, JSONArray arguments) {
        super(featureId, method, arguments);
    }

    /** Hands the script to the feature's web view; returns null, also when no page shows the feature. */
    public Object invokeTask() {
        Container container = Container.getContainer();
        String fid = featureId != null ? featureId : FeatureContext.getCurrentFeatureId();
        Fragment fragment = container == null ? null : container.getFragmentForFeatureId(fid);
        if (fragment instanceof AdfPhoneGapFragment)
            ((AdfPhoneGapFragment)fragment).invokeJavascript(javascript);
        return null;
    }
}
