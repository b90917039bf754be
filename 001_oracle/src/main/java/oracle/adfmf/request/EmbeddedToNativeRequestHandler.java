package oracle.adfmf.request;

import android.app.Activity;
import android.app.AlertDialog;

import oracle.adfmf.Container;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.NativeFeatureContextManager;

/**
 * The native side's services for the embedded side.
 */
public class EmbeddedToNativeRequestHandler {
    private EmbeddedToNativeRequestHandler() {
    }

    /** The embedded side's AdfmfContainerUtilities.gotoFeature: shows the feature. */
    public static void gotoFeature(String featureId) {
        ((NativeFeatureContextManager)FeatureContextManagerFactory.getInstance()).gotoFeature(featureId);
    }

    /** The embedded side's AdfmfContainerUtilities.resetApplication: the container offers the restart with the message. */
    public static void resetApplication(String message) {
        Container.getContainer().resetApplication(message);
    }

    /**
     * Shows an alert with the title and message over the container, on its UI thread.
     * @param type the kind of alert, e.g. "error"
     */
    public static void showNativeAlert(final String title, final String message, String type) {
        final Activity activity = Container.getContainer();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
