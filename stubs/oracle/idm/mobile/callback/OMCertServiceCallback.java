// Stand-in for the identity SDK: outcome of a client certificate import (certificate info or the failure).
package oracle.idm.mobile.callback;

import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.util.OMCertInfo;

public interface OMCertServiceCallback {
    void processClientCertifcateImportResponse(OMCertInfo certInfo, OMMobileSecurityException exception);
}
