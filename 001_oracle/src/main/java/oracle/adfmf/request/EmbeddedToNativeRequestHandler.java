package oracle.adfmf.request;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.LinkedHashSet;
import java.util.Set;

import oracle.adfmf.Container;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.NativeFeatureContextManager;
import oracle.adfmf.framework.security.SecurityContextManager;
import oracle.adfmf.util.Utility;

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

    /**
     * The embedded side's AdfmfContainerUtilities.resetFeature: the feature's content is loaded
     * again on its next activation, at once when it is shown and gotoIfVisible.
     */
    public static void resetFeature(String featureId, boolean gotoIfVisible) {
        Container.getContainer().prepareResetFeature(featureId, 1, gotoIfVisible);
    }

    /** The embedded side's AdfmfContainerUtilities.resetApplication: the container offers the restart with the message. */
    public static void resetApplication(String message) {
        Container.getContainer().resetApplication(message);
    }

    /**
     * The embedded side's AdfmfJavaUtilities.logout: the sign-in ends (the active security context
     * is dropped, so a secured feature asks for it again) and the embedded side hears
     * logoutComplete for the login features' connections.
     */
    public static void logout() {
        Set<String> keys = new LinkedHashSet<String>();
        for (Object o : FeatureContextManagerFactory.getInstance().getApplicationInformation().getFeatures()) {
            FeatureInformation fi = (FeatureInformation)o;
            if (Utility.isLoginFeature(fi) && fi.getCredentialStoreKey() != null)
                keys.add(fi.getCredentialStoreKey());
        }
        SecurityContextManager.setActiveSecurityContext(null);
        for (String key : keys)
            NativeToEmbeddedRequest.IdmSecurity.logoutComplete(key, true);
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
