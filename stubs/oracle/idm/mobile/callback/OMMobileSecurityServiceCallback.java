// Stand-in for the identity SDK: the application's callback for the outcome of setup and authentication.
package oracle.idm.mobile.callback;

import oracle.idm.mobile.OMAuthenticationContext;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;

public interface OMMobileSecurityServiceCallback {
    /** Setup finished; exception is null on success. */
    void processSetupResponse(OMMobileSecurityService mss, OMMobileSecurityException exception);

    /** Authentication finished; context is null and exception set on failure. */
    void processAuthenticationResponse(OMMobileSecurityService mss, OMAuthenticationContext context,
                                       OMMobileSecurityException exception);
}
