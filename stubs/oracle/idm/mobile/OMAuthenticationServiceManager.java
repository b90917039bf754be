// Stand-in for the identity SDK: the sign-in service's hub for its views (activity, context, current session).
package oracle.idm.mobile;

import android.app.Activity;
import android.content.Context;

import oracle.idm.mobile.callback.OMMobileSecurityServiceCallback;

public class OMAuthenticationServiceManager {
    private final OMMobileSecurityService mss;
    private volatile OMAuthenticationContext authenticationContext;

    OMAuthenticationServiceManager(OMMobileSecurityService mss) {
        this.mss = mss;
    }

    public Activity getActivity() {
        return mss.getActivity();
    }

    public Context getApplicationContext() {
        return mss.getApplicationContext();
    }

    public OMMobileSecurityService getMobileSecurityService() {
        return mss;
    }

    /** The session of the last successful authentication, or null. */
    public OMAuthenticationContext retrieveAuthenticationContext() {
        return authenticationContext;
    }

    void setAuthenticationContext(OMAuthenticationContext context) {
        authenticationContext = context;
    }

    /** Reports a failed authentication to the callback; a null code means USER_AUTHENTICATION_FAILED. */
    public void sendFailure(OMMobileSecurityServiceCallback callback, OMErrorCode code, String message) {
        callback.processAuthenticationResponse(mss, null, new OMMobileSecurityException(
            code != null ? code : OMErrorCode.USER_AUTHENTICATION_FAILED, message));
    }
}
