package oracle.idm.mobile;

import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.util.Log;

import oracle.idm.mobile.callback.OMClientCertCallback;
import oracle.idm.mobile.callback.OMClientCertUIInputCallback;
import oracle.idm.mobile.util.CredentialStorage;
import oracle.idm.mobile.util.OMConnectionHandler;

/**
 * Always uses the system KeyChain picker. The application keystore is never consulted.
 */
class CertificateUIHandlerSystemOnly implements OMClientCertCallback {

    private String TAG = CertificateUIHandlerSystemOnly.class.getSimpleName();
    private OMAuthenticationServiceManager mASM;

    /**
     * Create certificate selector UI object
     *
     * @param asm OMAuthenticationServiceManager handle
     */
    public CertificateUIHandlerSystemOnly(OMAuthenticationServiceManager asm) {
        mASM = asm;
    }

    /**
     * This method is called when a client certificate challenge is received from the server
     *
     * @param challenge - abstraction for the cerificate challenge
     * @param callback  - reference back to the handler
     */
    @Override
    public void onClientCertChallenge(final OMConnectionHandler.OMClientCertChallenge challenge, final OMClientCertUIInputCallback callback) {
        Log.d(TAG, "onClientCertChallenge " + challenge.toString());
        if (mASM.getActivity() != null) {
            // Host and port come from the challenge itself, not the configured URL. The chosen
            // alias, or null if the user picks none, returns with SYSTEM_ONLY.
            KeyChain.choosePrivateKeyAlias(mASM.getActivity(), new KeyChainAliasCallback() {
                public void alias(String alias) {//alias is the user-selected client certificate
                    callback.processClientCertChallengeResponse(alias, CredentialStorage.SYSTEM_ONLY);
                }
            }, challenge.getKeys(), challenge.getIssuers(), challenge.getHost(), challenge.getPort(), null);
        } else {
            // With no Activity no alias can be chosen, so the challenge is answered with none.
            Log.e(TAG, "Fatal- Activity is null!");
            callback.processClientCertChallengeResponse(null, CredentialStorage.SYSTEM_ONLY);
        }
    }
}
