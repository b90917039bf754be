package oracle.adfmf.framework.security;

import java.util.Collections;
import java.util.List;

import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.util.Utility;
import oracle.idm.mobile.OMAuthenticationContext;

/**
 * Holds the security context whose login runs now; the container hands it single sign-on answers.
 */
public class SecurityContextManager {
    private static volatile SecurityContext activeSecurityContext;

    public static void setActiveSecurityContext(SecurityContext securityContext) {
        activeSecurityContext = securityContext;
    }

    public static SecurityContext getActiveSecurityContext() {
        return activeSecurityContext;
    }

    /**
     * Starts the sign-in of the feature's login connection (credential store key): its security
     * context, made with the connection's persisted configuration unless active already, becomes
     * the active one and sets up its identity service; the login page then calls login. A secured
     * feature shown again while the sign-in waits shows the login page again.
     */
    public static void startAuthentication(String fid, String credentialStoreKey, AdfPhoneGapFragment fragment) {
        SecurityContext ctx = activeSecurityContext;
        if (ctx == null || !credentialStoreKey.equals(ctx.getEmbeddedCredentialStoreKey()))
            ctx = new IdmSecurityContext(fid, credentialStoreKey, IdmPersistence.getPersistedConfig(credentialStoreKey));
        boolean waiting = ctx.isIdmSetupComplete() && getAuthenticationContext(ctx) == null;
        ctx.startAuthenticationProcess(fragment);
        if (waiting && !Utility.isLoginFeature(InternalUtility.getFeatureById(fid)))
            ctx.showLoginFeature();
    }

    /** The session cookies (name=value) of the connection's sign-in, for the embedded side's requests on it. */
    public static List<String> getSessionCookies(String credentialStoreKey) {
        SecurityContext ctx = activeSecurityContext;
        OMAuthenticationContext auth = ctx == null || !credentialStoreKey.equals(ctx.getEmbeddedCredentialStoreKey()) ? null :
            getAuthenticationContext(ctx);
        return auth == null ? Collections.<String>emptyList() : auth.getCookies();
    }

    /** The context's sign-in, null until the user has signed in. */
    private static OMAuthenticationContext getAuthenticationContext(SecurityContext ctx) {
        return ctx.getOmMobileSecurityService() == null ? null :
            ctx.getOmMobileSecurityService().getAuthenticationServiceManager().retrieveAuthenticationContext();
    }
}
