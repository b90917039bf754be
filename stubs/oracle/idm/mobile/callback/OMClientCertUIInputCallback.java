// Stand-in for the identity SDK: the alias the user chose for a client certificate request (null: none).
package oracle.idm.mobile.callback;

import oracle.idm.mobile.util.CredentialStorage;

public interface OMClientCertUIInputCallback {
    void processClientCertChallengeResponse(String clientCertAlias, CredentialStorage credStorage);
}
