package oracle.adfmf.request;

import oracle.adfmf.container.environment.Environment;
import oracle.adfmf.framework.EmbeddedFeatureContextManager;

/**
 * The embedded side's end of NativeToEmbeddedRequest: the native side calls these methods by name
 * on the "_NATIVE_TO_EMBEDDED_FEATURE_" channel.
 */
public class NativeToEmbeddedRequestHandler {
    private NativeToEmbeddedRequestHandler() {
    }

    /** The native side's NativeToEmbeddedRequest.requestGotoFeature: goes to the feature. */
    public static void requestGotoFeature(String featureId) {
        EmbeddedFeatureContextManager.getInstance().gotoFeature(featureId);
    }

    /**
     * "active", "deactive" or "stop" reach the application lifecycle listener's activate,
     * deactivate or stop; after "stop" is answered the embedded side ends.
     */
    public static void switchApplicationState(String state, Environment environment) {
        EmbeddedFeatureContextManager fcm = EmbeddedFeatureContextManager.getInstance();
        if ("active".equals(state)) {
            fcm.invokeApplicationLifecycle("activate");
        } else if ("deactive".equals(state)) {
            fcm.invokeApplicationLifecycle("deactivate");
        } else if ("stop".equals(state)) {
            fcm.invokeApplicationLifecycle("stop");
            fcm.requestStop();
        } else {
            throw new IllegalArgumentException("unknown application state " + state);
        }
    }
}
