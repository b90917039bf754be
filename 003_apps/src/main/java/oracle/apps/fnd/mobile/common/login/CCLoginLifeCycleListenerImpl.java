package oracle.apps.fnd.mobile.common.login;

import java.sql.SQLException;

import oracle.adfmf.application.LifeCycleListener;
import oracle.apps.fnd.mobile.common.db.DBConnectionFactory;
import oracle.apps.fnd.mobile.common.notifications.PushEventListener;
import oracle.apps.fnd.mobile.common.utils.AppLogger;

/**
 * Application lifecycle of the ERP apps: at start the local database the login and settings pages
 * keep their state in is opened, its shipped schema applied. Apps extend this and call super.start().
 */
public class CCLoginLifeCycleListenerImpl implements LifeCycleListener {
    public void start() {
        try {
            DBConnectionFactory.getConnection();
            AppLogger.logInfo(getClass(), "start", "local database ready");
        } catch (SQLException e) {
            AppLogger.logInfo(getClass(), "start", "local database unavailable: " + e.getMessage());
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
