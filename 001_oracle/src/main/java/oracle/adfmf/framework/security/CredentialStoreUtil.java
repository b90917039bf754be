package oracle.adfmf.framework.security;

import java.util.HashMap;
import java.util.Map;

import oracle.adfmf.json.JSONObject;
import oracle.idm.mobile.OMCredentialStore;

/**
 * Each connection's persisted identity configuration, kept as JSON in the process's credential store under
 * its credential store key. The configuration's "LoginURL" is the login URL imported for the connection.
 */
public class CredentialStoreUtil {
    private static final String PREFIX = "authConfig.";

    public static String getImportedLoginUrl(String key) {
        Object url = getPersistedAuthConfigMap(key).get("LoginURL");
        return url == null ? null : url.toString();
    }

    /** A new mutable map each call; empty when nothing is stored for the key. */
    public static Map<String, Object> getPersistedAuthConfigMap(String key) {
        String json = store().getString(PREFIX + key);
        return json == null ? new HashMap<String, Object>() : new JSONObject(json).toMap();
    }

    public static Map<String, Object> persistConfigurationFromMap(Map<String, String> configProp, String key) {
        store().putString(PREFIX + key, new JSONObject(configProp).toString());
        return getPersistedAuthConfigMap(key);
    }

    public static void deleteInitializationConfiguration(String key) {
        store().deleteString(PREFIX + key);
    }

    private static OMCredentialStore store() {
        return MobileSecurityServiceProvider.getOMCredentialStore();
    }
}
