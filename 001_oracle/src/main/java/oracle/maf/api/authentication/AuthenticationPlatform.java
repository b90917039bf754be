package oracle.maf.api.authentication;

import java.util.Collections;
import java.util.List;

/**
 * The authentication state of one credential store (login connection) on the embedded side.
 * A logout is in progress from the moment it is requested until the native side reports it complete.
 */
public class AuthenticationPlatform {
    private volatile boolean _logoutInProgress;
    private volatile List<String> _sessionCookies = Collections.emptyList();

    public boolean isLogoutInProgress() {
        return _logoutInProgress;
    }

    public void setLogoutInProgress(boolean logoutInProgress) {
        _logoutInProgress = logoutInProgress;
    }

    /** The session cookies (name=value) of the connection's sign-in; null when signed out. */
    public void setSessionCookies(List<String> sessionCookies) {
        _sessionCookies = sessionCookies == null ? Collections.<String>emptyList() : sessionCookies;
    }

    public List<String> getSessionCookies() {
        return _sessionCookies;
    }
}
