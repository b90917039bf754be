package oracle.adfmf.framework.security;

import android.net.Uri;

import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;

import oracle.adfmf.Container;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.internal.InternalUtility;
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
 * service's answers and passes the login outcome to the embedded side. Once set up, the sign-in waits on the
 * connection's login feature, whose page signs in; after that the feature that asked for it is shown.
 */
public abstract class SecurityContext implements OMMobileSecurityServiceCallback {
    private final String fid;
    private final String credentialStoreKey;
    private OMMobileSecurityService omMobileSecurityService;
    private final OMAuthenticationRequest authenticationRequest = new OMAuthenticationRequest();
    private volatile boolean idmSetupComplete;
    private Uri openId;
    private volatile Consumer<AdfException> loginOutcome;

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

    /**
     * The login page's sign-in: login with the user's properties; outcome hears the identity service's
     * answer (null on success, else the failure as login reports it), unless login starts nothing.
     */
    public void login(Map<String, String> properties, Consumer<AdfException> outcome) {
        int started = authenticationProcessCount;
        loginOutcome = outcome;
        try {
            login(properties);
        } finally {
            if (authenticationProcessCount == started)
                loginOutcome = null;
        }
    }

    /** A failed setup is a failed login for the embedded side; after setup the login page is shown. */
    public void processSetupResponse(OMMobileSecurityService mss, OMMobileSecurityException exception) {
        if (exception == null) {
            idmSetupComplete = true;
            showLoginFeature();
        } else {
            loginFailed(exception);
        }
    }

    /** Shows the connection's login feature, where the sign-in waits for the user. */
    void showLoginFeature() {
        final FeatureInformation loginFeature = InternalUtility.getLoginFeatureByCredentialStoreKey(credentialStoreKey);
        if (loginFeature != null) {
            Container.getContainer().executeInBackground(new Runnable() {
                public void run() {
                    NativeToEmbeddedRequest.requestGotoFeature(loginFeature.getId(), false);
                }
            });
        }
    }

    public void processAuthenticationResponse(OMMobileSecurityService mss, OMAuthenticationContext context,
                                              OMMobileSecurityException exception) {
        Consumer<AdfException> outcome = loginOutcome;
        loginOutcome = null;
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
            NativeToEmbeddedRequest.requestGotoFeature(fid, false);
        }
        if (outcome != null)
            outcome.accept(exception == null ? null :
                           new AdfException("ERROR", "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12919",
                                            new Object[] { exception.getMessage() }));
    }

    private void loginFailed(OMMobileSecurityException exception) {
        NativeToEmbeddedRequest.IdmSecurity.loginFailed(credentialStoreKey, exception.getErrorCode().getErrorCode(),
                                                        exception.getErrorMessage());
    }
}
