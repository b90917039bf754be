package oracle.adfmf.request;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.container.environment.Environment;
import oracle.adfmf.container.environment.Screen;
import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.maf.api.authentication.AuthenticationPlatform;
import oracle.maf.impl.authentication.AuthenticationPlatformUtility;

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

    /** The native side's requestResetFeature: the feature's state is dropped; with gotoTheFeature it is shown. */
    public static void requestResetFeature(String featureId, boolean gotoTheFeature) {
        AdfmfContainerUtilities.resetFeature(featureId, gotoTheFeature);
    }

    /** The springboard's feature is about to slide in: its content state, 0 for a feature this side lacks. */
    public static Integer showSlidingFeature(String featureId) {
        return EmbeddedFeatureContextManager.getInstance().getFeatureContext(featureId) != null ? 1 : 0;
    }

    /** The springboard's feature is about to slide out: the feature hidden, null for a feature this side lacks. */
    public static String hideSlidingFeature(String featureId) {
        return EmbeddedFeatureContextManager.getInstance().getFeatureContext(featureId) != null ? featureId : null;
    }

    /**
     * "active", "deactive" or "stop" reach the application lifecycle listener's activate,
     * deactivate or stop; after "stop" is answered the embedded side ends.
     */
    public static void switchApplicationState(String state, Environment environment) {
        EmbeddedFeatureContextManager fcm = EmbeddedFeatureContextManager.getInstance();
        fcm.setEnvironment(environment);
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

    /** The screen (kept when null) and network status of the device, into the embedded side's environment. */
    public static void updateEnvironment(Screen screen, String networkStatus) {
        EmbeddedFeatureContextManager fcm = EmbeddedFeatureContextManager.getInstance();
        Environment env = fcm.getEnvironment() != null ? fcm.getEnvironment() : new Environment();
        if (screen != null)
            env.setScreen(screen);
        env.setNetworkStatus(networkStatus);
        fcm.setEnvironment(env);
    }

    public static void lowMemoryWarning(String... breadCrumbs) {
        log(Level.WARNING, "lowMemoryWarning", "Low memory; features in the history: {0}", Arrays.toString(breadCrumbs));
    }

    /** appState: 2 in the background, 3 visible. */
    public static void onOpenURL(String url, Integer appState) {
        log(Level.INFO, "onOpenURL", "Opened with {0} (state {1})", url, appState);
    }

    public static void onLocalNotification(Map<String, Object> notification, Integer appState) {
        log(Level.INFO, "onLocalNotification", "Local notification {0} (state {1})", notification, appState);
    }

    /** The device management's application configuration: a null value removes the property. */
    public static void updateEMMConfigurationProperties(Map<String, Object> properties) {
        Map<String, Object> emm = EmbeddedFeatureContextManager.getInstance().getEMMConfigurationProperties();
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            if (e.getValue() == null)
                emm.remove(e.getKey());
            else
                emm.put(e.getKey(), e.getValue());
        }
    }

    /**
     * Adds the X.509 certificate in certPath to the key store at jksPath under its subject's name.
     * @return the subject's name, which the container shows
     */
    public static String addCertificateToMafKeyStore(String certPath, String jksPath, String password) throws Exception {
        X509Certificate cert;
        try (InputStream in = new FileInputStream(certPath)) {
            cert = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(jksPath)) {
            ks.load(in, password.toCharArray());
        }
        String name = cert.getSubjectX500Principal().getName();
        ks.setCertificateEntry(name, cert);
        try (OutputStream out = new FileOutputStream(jksPath)) {
            ks.store(out, password.toCharArray());
        }
        return name;
    }

    /** The user's answer to the feature's request of a permission group. */
    public static void onPermissionsCallback(String featureId, String permissionGroup, Boolean granted) {
        log(Level.INFO, "onPermissionsCallback", "Permission group {0} of feature {1} granted: {2}", permissionGroup, featureId, granted);
    }

    /** The connection's sign-in: its REST calls carry the session the native side's sign-in holds. */
    @SuppressWarnings("unchecked")
    public static void idm_loginComplete(String key, String userName, String actualConnectivityMode, Boolean hasServerSession) {
        List<String> cookies = null;
        if (Boolean.TRUE.equals(hasServerSession))
            cookies = (List<String>)AdfmfContainerUtilities.requestNative("oracle.adfmf.framework.security.SecurityContextManager",
                                                                          "getSessionCookies", true, key);
        AuthenticationPlatformUtility.lookupByCredentialStoreKey(key).setSessionCookies(cookies);
        log(Level.INFO, "idm_loginComplete", "{0} signed in to {1} ({2})", userName, key, actualConnectivityMode);
    }

    public static void idm_loginFailed(String key, Integer errorId, String errorMsg) {
        log(Level.WARNING, "idm_loginFailed", "Sign-in to {0} failed: {1} {2}", key, errorId, errorMsg);
    }

    /** The connection's session ends; a logout waiting for it is over. */
    public static void idm_logoutComplete(String key, Boolean isAppLogout) {
        AuthenticationPlatform platform = AuthenticationPlatformUtility.lookupByCredentialStoreKey(key);
        platform.setSessionCookies(null);
        platform.setLogoutInProgress(false);
    }

    public static void idm_onUpdateSecurityConfigResponse(String cacheKey, Boolean accepted) {
        log(Level.INFO, "idm_onUpdateSecurityConfigResponse", "Security configuration update of {0} accepted: {1}", cacheKey, accepted);
    }

    private static void log(Level level, String method, String message, Object... args) {
        if (Utility.FrameworkLogger.isLoggable(level))
            Trace.log(Utility.FrameworkLogger, level, NativeToEmbeddedRequestHandler.class, method, message, args);
    }
}
