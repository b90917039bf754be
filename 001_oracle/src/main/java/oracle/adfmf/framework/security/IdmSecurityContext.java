/*
 * Security context that drives login through an OMMobileSecurityService:
 * startAuthenticationProcess makes this context the active one, creates the service through
 * MobileSecurityServiceProvider when none exists, and runs its setup, while login authenticates a
 * username and password against the service already held. Errors from authentication are logged
 * and rethrown as a localized AdfException, and a relogin request is only logged.
 */
package oracle.adfmf.framework.security;

import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.performance.Monitor;
import oracle.adfmf.performance.MonitorFactory;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.idm.mobile.OMAuthenticationRequest;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;

public class IdmSecurityContext extends SecurityContext {

    public IdmSecurityContext(String fid, String credentialStoreKey, Map<String, Object> persistedConfig) {
        super(fid, credentialStoreKey, persistedConfig);
    }

    /**
     * Requires a service to exist, so startAuthenticationProcess must have created it first;
     * otherwise an AdfException is thrown before properties are read.
     */
    @Override
    public void login(Map<String, String> properties) {
        if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
            Trace.log(Utility.FrameworkLogger, Level.FINE, getClass(), "login", "login called.");
        }
        
        OMMobileSecurityService ommss = this.getOmMobileSecurityService();
        if (null == ommss) {
            throw new AdfException("ommss is null", "ERROR");
        }

        String userName = null;
        String password = null;

        try {
            userName = properties.get("OMUsername");
            password = properties.get("OMPassword");

            // Authentication starts only when both OMUsername and OMPassword are non-empty; if
            // either is missing the method returns without authenticating and without counting an
            // attempt.
            if (Utility.isNotEmpty(userName) && Utility.isNotEmpty(password)) {
                OMAuthenticationRequest authRequest = getOMAuthenticationRequest();
                
                char[] actualPassword = password.toCharArray();
                
                // OMDomain is optional and passed through as is, so a missing entry sets a null
                // identity domain.
                String domain = properties.get("OMDomain");
                authRequest.setIdentityDomain(domain);

                ommss.authenticate(userName, actualPassword, authRequest, null);
                // Counted only after authenticate returns without throwing.
                authenticationProcessCount++;
            }
        } catch (AdfException e) {
            if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                Trace.log(Utility.FrameworkLogger, Level.FINE, getClass(), "login",
                          "AdfException: OMMobileSecurityService authenticate failed with: {0}",
                          new Object[] { e.getMessage() });
            }
            // Both catch branches rethrow with the same bundle key, carrying the original message
            // as the parameter.
            throw new AdfException("ERROR", "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12919",
                                   new Object[] { e.getMessage() });
        } catch(OMMobileSecurityException omse) {
            if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                Trace.log(Utility.FrameworkLogger, Level.FINE, getClass(), "login",
                          "OMMobileSecurityException: OMMobileSecurityService authenticate failed with: {0}",
                          new Object[] { omse.getMessage() });
            }
            omse.printStackTrace();
            throw new AdfException("ERROR", "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12919",
                                   new Object[] { omse.getMessage() });
        }
    }

    @Override
    public void startAuthenticationProcess(AdfPhoneGapFragment fragment) {
        OMMobileSecurityService oss = getOmMobileSecurityService();
        
        // Set the ActiveSecurityContext before calling "setup" on OMMobileSecurityService instance.
        SecurityContextManager.setActiveSecurityContext(this);
        
        // With a service already present, setup runs only if IDM setup is not yet complete;
        // otherwise only a performance observation is recorded, and only when FINE performance
        // capture is on.
        if (null != oss) {
            if (!isIdmSetupComplete()) {
                oss.setup();
            } else {
                if (Utility.PerformanceMonitorCaptured.isLoggable(Level.FINE)) {
                    Monitor durationMonitor =
                        MonitorFactory.getInstance().getMonitor("startAuthenticationProcess",
                                                                Level.FINE, "framework.authentication.startAuthenticationProcess");
                    durationMonitor.start();
                    durationMonitor.addObservation();
                }
            }
        } else {
            if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                Trace.log(Utility.FrameworkLogger, Level.FINE, getClass(), "startAuthenticationProcess",
                          "Creating OMMobileSecurityServiceCustom for key {0}", new Object[]{getEmbeddedCredentialStoreKey()});
            }

            try {
                // The provider returns the context's existing service if any, else builds one; it
                // is stored here on the context because the provider does not store it.
                oss = MobileSecurityServiceProvider.getMobileSecurityService(this);
                setOmMobileSecurityService(oss);
            } catch (Exception e) {
                if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                    Trace.log(Utility.FrameworkLogger, Level.FINE, getClass(), "startAuthenticationProcess",
                              "Security initialization failed. Failed to create MSS. {0}", new Object[] { e.getMessage() });
                }
                e.printStackTrace();
                // On creation failure the context stays active but has no service, and setup is
                // skipped.
                return;
            }
            oss.setup();
        }
    }

    /**
     * Only logs the failure; no relogin is triggered here.
     */
    @Override
    protected void onReloginNeeded(OMMobileSecurityException mse) {
        if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
            Trace.log(Utility.FrameworkLogger, Level.FINE, getClass(), "onReloginNeeded",
                      "Authentication failed: mse={0}", new Object[] { mse });
        }
    }
}
