package oracle.idm.mobile;

import java.util.Set;

import oracle.idm.mobile.callback.OMHTTPRequestCallback;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/**
 * This class provides APIs for the developers to make HTTP REST calls to Oracle Access Manager & Oracle Access Manager OAuth protected services.
 * <p/>
 * Developers can execute HTTP REST calls using the below executeHTTPRequest() APIs which internally take care of authorizing against the given server.
 */
public class OMHTTPRequest {

  private OMMobileSecurityService mss;
  private AuthorizationService authZService;

  /**
   * Constructor.
   * 
   * @param mss
   *          of type OMMobileSecurityService
   */
  public OMHTTPRequest(OMMobileSecurityService mss) {
    this.mss = mss;
  }

  /**
   * Executes an HTTP request against a server protected by Oracle Access Manager.
   * 
   * @param httpReq
   *          Take Apache HttpRequest as input.
   * @param httpCb
   *          The callback after executing the HTTP call; required when async is <code>true</code>.
   * @param async
   *          Indicates whether the HTTP call is sync or async.
   * @return HttpResponse Apache's HTTP HttpResponse.
   * @throws OMMobileSecurityException
   *           Any Exception generated while executing HTTP call.
   */
  public HttpResponse executeHTTPRequest(HttpRequest httpReq, OMHTTPRequestCallback httpCb, boolean async) throws OMMobileSecurityException {
    // Safe check
    mss.validationForAuthorizationService();

    // The context is read before the async branch, so a missing context surfaces through
    // getAuthorizationService as USER_NOT_YET_AUTHENTICATED whether the call is sync or async.
    OMAuthenticationContext authenticationContext = mss.getAuthenticationServiceManager().retrieveAuthenticationContext();

    if (async) {
      // Async HTTP Execution
      if (httpCb == null) {
        throw new OMMobileSecurityException(OMErrorCode.HTTP_CALLBACK_CANNOT_BE_NULL, "", mss.getApplicationContext());
      }
      // This request object is passed with the callback so the authorization service can refer
      // back to it when the async call completes.
      return getAuthorizationService(authenticationContext).handleAuthorization(httpReq, authenticationContext, this, httpCb);
    } else {
      // Sync HTTP Execution
      return getAuthorizationService(authenticationContext).handleAuthorization(httpReq, authenticationContext);
    }
  }

  /**
   * Executes an HTTP request against an OAuth protected server for the given scopes.
   * Returns <code>null</code> when the scope is <code>null</code> or the authorization
   * service in use is not an OAuth one.
   * 
   * @param httpReq
   *          Take Apache HttpRequest as input.
   * @param httpCb
   *          The callback after executing the HTTP call; required when async is <code>true</code>.
   * @param scope
   *          of type Set<scopes>
   * @param async
   *          Indicates whether the HTTP call is sync or async.
   * @return HttpResponse Apache's HTTP HttpResponse
   * @exception OMMobileSecurityException
   *          Any Exception generated while executing HTTP call.
   */
  public HttpResponse executeHTTPRequest(HttpRequest httpReq, OMHTTPRequestCallback httpCb, Set<String> scope, boolean async)
                                                                                                                             throws OMMobileSecurityException {
    HttpResponse response = null;
    // A null scope returns null without running validation or any authentication check. An empty
    // set still goes through the full path.
    if (scope != null) {
      // Safe check
      mss.validationForAuthorizationService();
      OMAuthenticationContext authenticationContext = mss.getAuthenticationServiceManager().retrieveAuthenticationContext();
      AuthorizationService authorizationService = getAuthorizationService(authenticationContext);

      // When the cached service is the non-OAuth one, nothing is executed and null is returned
      // rather than an error.
      if (authorizationService instanceof OAuthAuthorizationService) {
        if (async) {
          // Async HTTP Execution
          if (httpCb == null) {
            throw new OMMobileSecurityException(OMErrorCode.HTTP_CALLBACK_CANNOT_BE_NULL, null, mss.getApplicationContext());
          }

          response = ((OAuthAuthorizationService) authorizationService).handleAuthorization(httpReq, authenticationContext, this, httpCb, scope);
        } else {
          // Sync HTTP REST call
          response = ((OAuthAuthorizationService) authorizationService).handleAuthorization(httpReq, authenticationContext, scope);
        }
      }
    }
    return response;
  }

  /**
   * The service is created once and cached. Its type is fixed by the configuration at the first
   * successful call. Later calls skip the token checks below even if the context has changed
   * since. A failed check throws before anything is cached, so the next call checks again.
   */
  AuthorizationService getAuthorizationService(OMAuthenticationContext context) throws OMMobileSecurityException {
    if (authZService == null) {
      if (mss.getMobileSecurityConfig() instanceof OMOAuthMobileSecurityConfiguration) {
        // OAuth needs at least one OAuth token in the context. A null context or an empty token
        // list counts as not yet authenticated.
        if (context != null && !context.getOAuthTokenList().isEmpty()) {
          authZService = new OAuthAuthorizationService(mss);
        } else {
          // Application Tried Calling Authz Service without executing Authn Service
          throw new OMMobileSecurityException(OMErrorCode.USER_NOT_YET_AUTHENTICATED, null, mss.getApplicationContext());
        }
      } else {
        // For any other configuration, authentication is shown only by a "USERTOKEN" entry in the
        // context's token map.
        if (context != null && context.getTokens().containsKey("USERTOKEN")) {
          authZService = new OAMAuthorizationService(mss);
        } else {
          // Application Tried Calling Authz Service without executing Authn Service
          throw new OMMobileSecurityException(OMErrorCode.USER_NOT_YET_AUTHENTICATED, null, mss.getApplicationContext());
        }
      }
    }
    return authZService;
  }
}
