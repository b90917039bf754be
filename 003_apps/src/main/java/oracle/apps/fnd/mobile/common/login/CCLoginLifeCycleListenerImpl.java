package oracle.apps.fnd.mobile.common.login;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.adfmf.application.LifeCycleListener;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.apps.fnd.mobile.common.db.DBConnectionFactory;
import oracle.apps.fnd.mobile.common.notifications.PushEventListener;
import oracle.apps.fnd.mobile.common.util.EBSRestUtility;
import oracle.apps.fnd.mobile.common.utils.AppLogger;

/**
 * Application lifecycle of the ERP apps: at start the local database the login and settings pages
 * keep their state in is opened, its shipped schema applied, and the ERP server's login becomes the
 * login URL of the login features' connections. Apps extend this and call super.start().
 */
public class CCLoginLifeCycleListenerImpl implements LifeCycleListener {
    public void start() {
        try {
            DBConnectionFactory.getConnection();
            AppLogger.logInfo(getClass(), "start", "local database ready");
        } catch (SQLException e) {
            AppLogger.logInfo(getClass(), "start", "local database unavailable: " + e.getMessage());
        }
        for (Object o : AdfmfContainerUtilities.getApplicationInformation().getFeatures()) {
            FeatureInformation fi = (FeatureInformation)o;
            if (!fi.isLoginFeature() || fi.getCredentialStoreKey() == null)
                continue;
            try {
                // the container's sign-in checks the user at the server the connection's setting names
                EBSRestUtility.setMafConnection(fi.getCredentialStoreKey());
                Map<String, String> config = new HashMap<String, String>();
                config.put("LoginURL", EBSRestUtility.getConnectionURL() + EBSRestUtility.LOGIN_URI);
                AdfmfContainerUtilities.requestNative("oracle.adfmf.framework.security.IdmPersistence", "createPersistedConfig",
                                                      true, fi.getCredentialStoreKey(), config);
            } catch (RuntimeException e) {
                AppLogger.logInfo(getClass(), "start", "no login for " + fi.getCredentialStoreKey() + ": " + e.getMessage());
            }
        }
    }

    public void stop() {
    }

    public void activate() {
    }

    public void deactivate() {
    }

    /** The listener for push notifications, or null when the app takes none. */
    public PushEventListener registerPushListener() {
        return null;
    }
}
