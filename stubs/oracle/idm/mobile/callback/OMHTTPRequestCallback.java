// Stand-in for the identity SDK: receives the outcome of an asynchronous authorized HTTP request.
package oracle.idm.mobile.callback;

import oracle.idm.mobile.OMHTTPRequest;
import oracle.idm.mobile.OMMobileSecurityException;

import org.apache.http.HttpResponse;

public interface OMHTTPRequestCallback {
    void processHTTPResponse(OMHTTPRequest request, HttpResponse response, OMMobileSecurityException exception);
}
