package oracle.idm.mobile;

import android.content.Context;

/**
 * The public enum of the error codes that can be returned by the mobile client.
 */
public enum OMErrorCode {
  /**
   * Numeric codes are not contiguous (19 and 33 are unused, and 10535 sits among the low codes),
   * so the value passed to the constructor is the code, never the ordinal. Codes must stay unique
   * because lookup returns the first match.
   */
  COULD_NOT_CONNECT_TO_SERVER(1, R.string.oamms_not_connect_to_server),
  CHALLENGE_INVALID(2, R.string.oamms_chalg_missing),
  UN_PWD_INVALID(3, R.string.oamms_un_pwd_missing),
  CONNECTION_TIMED_OUT(4, R.string.oamms_connection_timed_out),
  COULD_NOT_PARSE_RESPONSE_FROM_SERVER(5, R.string.oamms_not_parse_response),
  DEVICE_NOT_AUTHENTICATED(6, R.string.oamms_token_missing),
  USER_CANCELED_CERTIFICATE(7, R.string.oamms_certificate_not_accepted),
  NO_AUTHENTICATION_SCHEME(8, R.string.oamms_servicename_null),
  INVALID_BASIC_AUTH_URL(9, R.string.oamms_invalid_basic_url),
  USER_AUTHENTICATION_FAILED(10, R.string.oamms_auth_failed),
  UN_PWD_TENANT_INVALID(11, R.string.oamms_un_pwd_tenant_missing),
  UNABLE_TO_OPEN_RP_AUTHENTICATION_URL(12, R.string.oamms_no_rp_login_url),
  UNABLE_TO_OPEN_SSO_AUTHENTICATION_URL(13, R.string.oamms_no_agent_avail),
  NOT_AUTHORIZED_TO_PARTICIPATE_IN_SSO(14, R.string.oamms_invalid_config),
  SETUP_FAILED_DEFAULT(15, R.string.oamms_setup_failed_default),
  SETUP_FAILED_MS(16, R.string.oamms_setup_failed_ms),
  TOKENS_NOT_AVAILABLE(17, R.string.oamms_tokens_not_available),
  ACTIVITY_IS_NULL(18, R.string.oamms_activity_excep),
  COULD_NOT_STORE_CONFIGURATION(20, R.string.oamms_could_not_store_configuration),
  SETUP_NOT_INVOKED(21, R.string.oamms_sec_profile_excep),
  SERVICE_DOMAIN_MISMATCH(22, R.string.oamms_service_domain_not_same),
  USER_NOT_YET_AUTHENTICATED(23, R.string.oamms_no_user_token),
  APP_SIGNATURE_INVALID(24, R.string.oamms_sign_not_valid),
  INITIALIZATION_FAILED(25, R.string.oamms_mss_init_failed),
  INTERNAL_ERROR(26, R.string.oamms_internal_error),
  UPDATE_COOKIES_VALIDATION_FAILED(27, R.string.oamms_update_cookies_validation_failure),
  COOKIE_NOT_FOUND(28, R.string.oamms_cookie_not_found),
  USER_CANCELED_AUTHENTICATION(29, R.string.oamms_user_canceled),
  HTTP_CALLBACK_CANNOT_BE_NULL(30, R.string.oamms_http_callback_null),
  HTTP_RESOURCE_URL_CANNOT_BE_NULL(31, R.string.oamms_http_res_url_null),
  SERVER_RETURNED_ERROR(32, R.string.oamms_server_returned_error),
  LOGOUT_TIMED_OUT(34, R.string.oamms_logout_timed_out),
  LOGOUT_FAILED(35, R.string.oamms_logout_failure),
  USERNAME_REQUIRED(36, R.string.oamms_username_required),
  IDENTITY_DOMAIN_REQUIRED(37, R.string.oamms_identity_domain_required),
  USERNAME_AND_IDENTITY_DOMAIN_REQUIRED(38, R.string.oamms_username_identity_domain_required),
  PASSWORD_IS_NULL(39, R.string.oamms_password_null),
  COULD_NOT_RETRIEVE_CONFIGURATION (40, R.string.oamms_could_not_retrieve_configuration),
  APPLICATION_NOT_AVAILABLE (41, R.string.oamms_application_not_available),
  AUTHENTICATION_TIMED_OUT(42, R.string.oamms_authentication_timed_out),
  LOGOUT_IN_PORGRESS(43, R.string.oamms_logout_in_progress),
  NETWORK_NOT_AVAILABLE(44, R.string.oamms_network_unavailable),
  NOT_FOUND(45, R.string.oamms_not_found),
  /**
   * The code value is independent of where the constant is declared. Reordering constants changes
   * ordinals but not getErrorCode().
   */
  KEY_UNWRAP_FAILED(10535, R.string.oamms_key_unwrap_failed),

  // HTTP Codes
  FORBIDDEN(101, R.string.oamms_forbidden),

  // OAuth Codes
  OAUTH_SETUP_FAILED(200, R.string.oamms_setup_failed_oauth),
  OAUTH_AUTHENTICATION_FAILED(210, R.string.oamms_oauth_failed),
  OAUTH_CONTEXT_INVALID(211, R.string.oamms_oauth_context_invalid),
  OAUTH_INVALID_AUTH_URL(212, R.string.oamms_oauth_auth_url_invalid),
  OAUTH_MS_CLIENT_ASSERTION_INVALID(213, R.string.oamms_oauth_client_assertion_invalid),
  OAUTH_CLIENT_SECRET_INVALID(214, R.string.oamms_oauth_client_secret_invalid),
  OAUH_MS_PRE_AUHZ_CODE_INVALID(215, R.string.oamms_oauth_pre_authz_code_invalid),
  OAUTH_MS_OAM_TOKEN_REQUEST_FAILED(216, R.string.oamms_oauth_oam_token_request_failed),
  OAUTH_USER_ASSERTION_NULL(217, R.string.oamms_oauth_user_assertion_null),
  OAUTH_MS_USER_ASSERTION_REQUEST_FAILED(218, R.string.oamms_oauth_user_assertion_request_failed),

  // OAM Client Certificate Codes
  /**
   * Wrong password used to try to import the certificate.
   */
  CLIENT_CERT_IMPORT_INVALID_PASSWORD(300, R.string.oamms_client_certificate_import_invalid_password),
  /**
   * The user cancelled the enrollment.
   */
  CLIENT_CERT_IMPORT_USER_CANCELED(301, R.string.oamms_client_certificate_import_user_canceled),
  /**
   * An invalid certificate was sent back from the server while importing.
   */
  CLIENT_CERT_IMPORT_INVALID_CERTIFICATE(302, R.string.oamms_client_certificate_import_invalid_certificate),
  /**
   * Invalid certificate was presented by the server.
   */
  CLIENT_CERT_FAILED_INVALID_CERTIFICATE(303, R.string.oamms_client_certifcate_invalid_certifcate_presented),
  /**
   * The password to download the certificate was empty.
   */
  CLIENT_CERT_IMPORT_EMPTY_PASSWORD(304, R.string.oamms_client_certificate_import_empty_password),
  /**
   * The enrollment process failed.
   */
  CLIENT_CERT_IMPORT_FAILED(305, R.string.oamms_client_certificate_import_failed),

  // OpenID Connect Codes
  /**
   * The OpenID Connect configuration failed.
   */
  OPENID_CONFIGURATION_FAILED(400, R.string.oamms_openid_connect_configuration_failed),

  /**
   * Configuration is required before any operation.
   */
  OPENID_CONFIGURATION_REQUIRED(401, R.string.oamms_configuration_required),

  /**
   * Fetching of the configuration from the identity server failed.
   */
  OPENID_FETCH_CONFIGURATION_FAILED(402, R.string.oamms_openid_configuration_fetch_failed),

  /**
   * Authentication request to the IDS failed.
   */
  OPENID_AUTHENTICATION_FAILED(403, R.string.oamms_openid_authentication_failed),

  /**
   * Couldn't parse the token response due to some error.
   */
  OPENID_TOKEN_PARSING_FAILED(404, R.string.oamms_openid_token_parsing_failed),

  /**
   * Token response was invalid.
   */
  OPENID_TOKEN_INVALID(405, R.string.oamms_openid_token_invalid),

  /**
   * The ID token was not signed correctly.
   */
  OPENID_TOKEN_INVALID_SIGNATURE(406, R.string.oamms_openid_token_invalid_signature);

  /**
   * Both fields are set only in the constructor and never reassigned here, so each constant keeps
   * the code and string it was declared with.
   */
  private int errorCode;
  private int errorStringId;

  private OMErrorCode(int errorCode, int errorStringId) {
    this.errorCode = errorCode;
    this.errorStringId = errorStringId;
  }

  /**
   * Get the error code.
   * 
   * @return the error code
   */
  public int getErrorCode() {
    return errorCode;
  }

  /**
   * Get the error message
   * 
   * @param context
   *          the Android context to retrieve the error string from
   * @param msgParam
   *          an optional parameter which can be used to substitute into the error string
   * @return the error message
   */
  public String getErrorMessage(Context context, String msgParam) {
    // msgParam is the single format argument for the resource string. If the string has no
    // placeholder, the argument is ignored. A null msgParam fills a %s placeholder with the text
    // "null". An id with no matching resource makes getString throw.
    return context.getString(errorStringId, msgParam);
  }

  /**
   * Scans the constants in declaration order, so the cost is linear in the number of constants and
   * a duplicated code would resolve to the earlier constant. Returns null for any unknown code,
   * for example 19 or 33, so callers must check the result.
   */
  public static OMErrorCode getErrorCodeFromCode(int errorCode) {
    for (OMErrorCode code : OMErrorCode.values()) {
      if (code.errorCode == errorCode) {
        return code;
      }
    }

    return null;
  }

}
