// Stand-in for the identity SDK: sends a request with the signed-in user's Basic credentials and session cookies.
package oracle.idm.mobile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.idm.mobile.callback.OMHTTPRequestCallback;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

class OAMAuthorizationService extends AuthorizationService {
    OAMAuthorizationService(OMMobileSecurityService mss) {
        super(mss);
    }

    @Override
    protected HttpResponse handleAuthorization(HttpRequest request, OMAuthenticationContext context)
        throws OMMobileSecurityException {
        return send(mss, request, headers(context));
    }

    @Override
    protected HttpResponse handleAuthorization(HttpRequest request, OMAuthenticationContext context,
                                               OMHTTPRequest omHTTPReq, OMHTTPRequestCallback callback) {
        sendAsync(mss, request, headers(context), omHTTPReq, callback);
        return null;
    }

    private static Map<String, String> headers(OMAuthenticationContext context) {
        Map<String, String> headers = new HashMap<String, String>();
        String userToken = context.getTokens().get("USERTOKEN");
        if (userToken.startsWith("Basic ")) {
            headers.put("Authorization", userToken);
        }
        if (!context.getCookies().isEmpty()) {
            headers.put("Cookie", String.join("; ", context.getCookies()));
        }
        return headers;
    }

    static HttpResponse send(OMMobileSecurityService mss, HttpRequest request, Map<String, String> headers)
        throws OMMobileSecurityException {
        try {
            return mss.getConnectionHandler().execute(request, headers);
        } catch (IOException e) {
            throw new OMMobileSecurityException(OMErrorCode.COULD_NOT_CONNECT_TO_SERVER, null, mss.getApplicationContext());
        }
    }

    /** Sends on a new thread; the callback gets the response or the failure. */
    static void sendAsync(final OMMobileSecurityService mss, final HttpRequest request, final Map<String, String> headers,
                          final OMHTTPRequest omHTTPReq, final OMHTTPRequestCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    callback.processHTTPResponse(omHTTPReq, send(mss, request, headers), null);
                } catch (OMMobileSecurityException e) {
                    callback.processHTTPResponse(omHTTPReq, null, e);
                }
            }
        }, "OMHTTPRequest").start();
    }
}
