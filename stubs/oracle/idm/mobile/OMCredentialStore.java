// Stand-in for the identity SDK: the app's private key-value store for sign-in data.
package oracle.idm.mobile;

import android.content.Context;
import android.content.SharedPreferences;

public class OMCredentialStore {
    private final SharedPreferences prefs;

    public OMCredentialStore(Context context) {
        prefs = context.getSharedPreferences("oamms_credential_store", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void deleteString(String key) {
        prefs.edit().remove(key).commit();
    }
}
