// Stand-in for the identity SDK: the service's settings, read from the configuration map it was created with.
package oracle.idm.mobile;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import oracle.idm.mobile.util.CredentialStorage;

/**
 * Validates the configuration map once, in the constructor: LoginURL must parse as a URL, and with
 * AuthServerType "Federated" so must LoginSuccessURL, or an OMMobileSecurityException is thrown.
 * create returns the OAuth subclass for "OAuth2". The other getters read the map on each call, and
 * the storage getter defaults to APPLICATION_ONLY.
 */
public class OMMobileSecurityConfiguration {
    /** Configuration keys: the login server URL checked with HTTP Basic, and the optional settings. */
    public static final String LOGIN_URL = "LoginURL";
    /** With AuthServerType "Federated": the page that ends a web login. */
    public static final String LOGIN_SUCCESS_URL = "LoginSuccessURL";
    public static final String AUTH_SERVER_TYPE = "AuthServerType";
    public static final String CLIENT_CERTIFICATE_ENABLED = "ClientCertificateEnabled";
    public static final String CREDENTIAL_STORAGE = "CredentialStorage";
    public static final String PROTOCOLS = "DefaultProtocolsForClientSocket";
    public static final String CIPHER_SUITES = "EnabledCipherSuites";

    private final Map<String, Object> config;
    private final URL authenticationURL;
    private URL loginSuccessURL;

    OMMobileSecurityConfiguration(Map<String, Object> config, Context context) throws OMMobileSecurityException {
        this.config = config;
        Object url = config.get(LOGIN_URL);
        if (url == null || url.toString().isEmpty()) {
            throw new OMMobileSecurityException(OMErrorCode.INVALID_BASIC_AUTH_URL, null, context);
        }
        try {
            authenticationURL = new URL(url.toString());
        } catch (MalformedURLException e) {
            throw new OMMobileSecurityException(OMErrorCode.INVALID_BASIC_AUTH_URL, url.toString(), context);
        }
        if ("Federated".equals(config.get(AUTH_SERVER_TYPE))) {
            try {
                loginSuccessURL = new URL(String.valueOf(config.get(LOGIN_SUCCESS_URL)));
            } catch (MalformedURLException e) {
                throw new OMMobileSecurityException(OMErrorCode.INITIALIZATION_FAILED, null, context);
            }
        }
    }

    static OMMobileSecurityConfiguration create(Map<String, Object> config, Context context)
        throws OMMobileSecurityException {
        return "OAuth2".equals(config.get(AUTH_SERVER_TYPE)) ? new OMOAuthMobileSecurityConfiguration(config, context)
                                                              : new OMMobileSecurityConfiguration(config, context);
    }

    public URL getAuthenticationURL() {
        return authenticationURL;
    }

    /** Set for federated sign-in, which logs in on the web page of the authentication URL. */
    URL getLoginSuccessURL() {
        return loginSuccessURL;
    }

    public boolean isClientCertificateEnabled() {
        return Boolean.parseBoolean(String.valueOf(config.get(CLIENT_CERTIFICATE_ENABLED)));
    }

    public CredentialStorage getCredentialStoragePreference() {
        Object value = config.get(CREDENTIAL_STORAGE);
        return value == null ? CredentialStorage.APPLICATION_ONLY : CredentialStorage.valueOf(value.toString());
    }

    String[] getStrings(String key) {
        Object value = config.get(key);
        return value instanceof String[] ? (String[]) value : null;
    }
}
