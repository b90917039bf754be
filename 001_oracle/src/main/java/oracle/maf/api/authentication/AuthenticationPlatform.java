package oracle.maf.api.authentication;

/**
 * The authentication state of one credential store (login connection) on the embedded side.
 * A logout is in progress from the moment it is requested until the native side reports it complete.
 */
public class AuthenticationPlatform {
    private final String _credentialStoreKey;
    private volatile boolean _logoutInProgress;

    public AuthenticationPlatform(String credentialStoreKey) {
        _credentialStoreKey = credentialStoreKey;
    }

    public String getCredentialStoreKey() {
        return _credentialStoreKey;
    }

    public boolean isLogoutInProgress() {
        return _logoutInProgress;
    }

    public void setLogoutInProgress(boolean logoutInProgress) {
        _logoutInProgress = logoutInProgress;
    }
}
