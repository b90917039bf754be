// Stand-in for the identity SDK: a view that collects credentials and answers through the callback.
package oracle.idm.mobile;

import android.view.View;

import java.util.Map;

import oracle.idm.mobile.callback.OMCredentialCollectorCallback;

public interface OMCredentialCollector {
    View processViewRequest(Map<String, Object> inputParams, OMCredentialCollectorCallback callback);
}
