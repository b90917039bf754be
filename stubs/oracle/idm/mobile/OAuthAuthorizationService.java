// Stand-in for the identity SDK: sends a request with an OAuth access token of the session as a Bearer token.
package oracle.idm.mobile;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import oracle.idm.mobile.callback.OMHTTPRequestCallback;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

class OAuthAuthorizationService extends AuthorizationService {
    OAuthAuthorizationService(OMMobileSecurityService mss) {
        super(mss);
    }

    @Override
    protected HttpResponse handleAuthorization(HttpRequest request, OMAuthenticationContext context)
        throws OMMobileSecurityException {
        return handleAuthorization(request, context, (Set<String>) null);
    }

    @Override
    protected HttpResponse handleAuthorization(HttpRequest request, OMAuthenticationContext context,
                                               OMHTTPRequest omHTTPReq, OMHTTPRequestCallback callback) {
        return handleAuthorization(request, context, omHTTPReq, callback, null);
    }

    HttpResponse handleAuthorization(HttpRequest request, OMAuthenticationContext context, Set<String> scope)
        throws OMMobileSecurityException {
        return OAMAuthorizationService.send(mss, request, headers(context, scope));
    }

    HttpResponse handleAuthorization(HttpRequest request, OMAuthenticationContext context, OMHTTPRequest omHTTPReq,
                                     OMHTTPRequestCallback callback, Set<String> scope) {
        try {
            OAMAuthorizationService.sendAsync(mss, request, headers(context, scope), omHTTPReq, callback);
        } catch (OMMobileSecurityException e) {
            callback.processHTTPResponse(omHTTPReq, null, e);
        }
        return null;
    }

    /** The first token granted every requested scope; TOKENS_NOT_AVAILABLE when there is none. */
    private Map<String, String> headers(OMAuthenticationContext context, Set<String> scope)
        throws OMMobileSecurityException {
        for (OMToken token : context.getOAuthTokenList()) {
            if (token.covers(scope)) {
                return Collections.singletonMap("Authorization", "Bearer " + token.getValue());
            }
        }
        throw new OMMobileSecurityException(OMErrorCode.TOKENS_NOT_AVAILABLE, null, mss.getApplicationContext());
    }
}
