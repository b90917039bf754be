// Stand-in for the identity SDK: asks the UI which client certificate answers a server's request.
package oracle.idm.mobile.callback;

import oracle.idm.mobile.util.OMConnectionHandler;

public interface OMClientCertCallback {
    void onClientCertChallenge(OMConnectionHandler.OMClientCertChallenge challenge, OMClientCertUIInputCallback callback);
}
