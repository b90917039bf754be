package oracle.idm.mobile;

import oracle.idm.mobile.callback.OMHTTPRequestCallback;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/**
 * Abstract Service providing facilities to handle authorization challenges.
 */
abstract class AuthorizationService
{
  /**
   * Reference to the mobile security service.
   */
  protected OMMobileSecurityService mss;

  /**
   * Constructor for a new authorization service.
   *
   * @param theMss Mobile security service.
   */
  protected AuthorizationService(OMMobileSecurityService theMss)
  {
    // The service is stored without a null check, so a null here only shows up when a subclass
    // first uses mss to handle an authorization challenge.
    mss = theMss;
  }

  /**
   * Handles an authorization challenge, that is, adds any necessary credentials to the request. This
   * method is synchronous.
   *
   * @param request HTTP Request.
   * @param context Authentication context used to sign the request.
   * @return HTTP Response.
   * @throws oracle.idm.mobile.OMMobileSecurityException OMMobileSecurityException
   */
  protected abstract HttpResponse handleAuthorization(HttpRequest request,
                                                      OMAuthenticationContext context) throws
      OMMobileSecurityException;

  /**
   * Handles an authorization challenge, that is, adds any necessary credentials to the request. This
   * method is asynchronous.
   *
   * @param origRequest  HTTP Request
   * @param context      Authentication context used to sign the request.
   * @param omHTTPReq    Object that wraps the HTTP request used to construct the HTTP request.
   * @param omHTTPReqCbk Callback that will be used for asynchronous processing.
   * @return HTTP Response.
   */
  protected abstract HttpResponse handleAuthorization(HttpRequest origRequest,
                                                      OMAuthenticationContext context,
                                                      OMHTTPRequest omHTTPReq,
                                                      OMHTTPRequestCallback omHTTPReqCbk);
}
