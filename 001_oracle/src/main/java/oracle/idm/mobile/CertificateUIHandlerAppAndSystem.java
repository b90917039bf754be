package oracle.idm.mobile;

import oracle.idm.mobile.callback.OMClientCertUIInputCallback;
import oracle.idm.mobile.util.OMConnectionHandler;

/**
 * Turns on system KeyChain access for the application-keystore certificate selector, so the
 * KeyChain picker is offered as a list footer button or used when no app certificates exist;
 * challenge handling is inherited unchanged.
 */
class CertificateUIHandlerAppAndSystem extends CertificateUIHandler {

    public CertificateUIHandlerAppAndSystem(OMAuthenticationServiceManager asm) throws OMMobileSecurityException {
        super(asm);
        enableSystemAccess = true;
    }

    @Override
    public void onClientCertChallenge(OMConnectionHandler.OMClientCertChallenge challenge, OMClientCertUIInputCallback callback) {
        super.onClientCertChallenge(challenge, callback);
    }
}
