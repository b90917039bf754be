// Stand-in for the identity SDK: answer of a credential collector view (login or challenge screen).
package oracle.idm.mobile.callback;

import java.util.Map;

public interface OMCredentialCollectorCallback {
    void processLoginResponse(Map<String, Object> outputParams);

    void processCancelResponse();
}
