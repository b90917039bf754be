package oracle.adfmf.framework.security;

import android.net.Uri;

import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.request.NativeToEmbeddedRequest;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.idm.mobile.OMAuthenticationContext;
import oracle.idm.mobile.OMAuthenticationRequest;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.callback.OMMobileSecurityServiceCallback;

/**
 * The native side of one login connection (feature id and credential store key). It receives the identity
 * service's answers and passes the login outcome to the embedded side.
 */
public abstract class SecurityContext implements OMMobileSecurityServiceCallback {
    private final String fid;
    private final String credentialStoreKey;
    private OMMobileSecurityService omMobileSecurityService;
    private final OMAuthenticationRequest authenticationRequest = new OMAuthenticationRequest();
    private volatile boolean idmSetupComplete;
    private Uri openId;

    /** Number of authentications started through login. */
    protected int authenticationProcessCount;

    public SecurityContext(String fid, String credentialStoreKey, Map<String, Object> persistedConfig) {
        this.fid = fid;
        this.credentialStoreKey = credentialStoreKey;
    }

    public abstract void login(Map<String, String> properties);

    public abstract void startAuthenticationProcess(AdfPhoneGapFragment fragment);

    protected abstract void onReloginNeeded(OMMobileSecurityException mse);

    public OMMobileSecurityService getOmMobileSecurityService() {
        return omMobileSecurityService;
    }

    public void setOmMobileSecurityService(OMMobileSecurityService omMobileSecurityService) {
        this.omMobileSecurityService = omMobileSecurityService;
    }

    public OMAuthenticationRequest getOMAuthenticationRequest() {
        return authenticationRequest;
    }

    public boolean isIdmSetupComplete() {
        return idmSetupComplete;
    }

    public String getEmbeddedCredentialStoreKey() {
        return credentialStoreKey;
    }

    public void setOpenId(Uri openId) {
        this.openId = openId;
    }

    /** A failed setup is a failed login for the embedded side. */
    public void processSetupResponse(OMMobileSecurityService mss, OMMobileSecurityException exception) {
        if (exception == null) {
            idmSetupComplete = true;
        } else {
            loginFailed(exception);
        }
    }

    public void processAuthenticationResponse(OMMobileSecurityService mss, OMAuthenticationContext context,
                                              OMMobileSecurityException exception) {
        if (exception != null) {
            onReloginNeeded(exception);
            loginFailed(exception);
        } else {
            if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                Trace.log(Utility.FrameworkLogger, Level.FINE, getClass(), "processAuthenticationResponse",
                          "login complete for {0} in {1}", new Object[] { credentialStoreKey, fid });
            }
            NativeToEmbeddedRequest.IdmSecurity.loginComplete(credentialStoreKey, context.getUserName(), "online",
                                                              !context.getCookies().isEmpty());
        }
    }

    private void loginFailed(OMMobileSecurityException exception) {
        NativeToEmbeddedRequest.IdmSecurity.loginFailed(credentialStoreKey, exception.getErrorCode().getErrorCode(),
                                                        exception.getErrorMessage());
    }
}
