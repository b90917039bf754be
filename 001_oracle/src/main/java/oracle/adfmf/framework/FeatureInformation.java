package oracle.adfmf.framework;

import oracle.adfmf.json.JSONObject;

/**
 * What the application metadata says of one feature (an entry of "features" in
 * adf/META-INF/maf-application.json); the same JSON travels to the native side.
 */
public class FeatureInformation {
    private final JSONObject json;

    public FeatureInformation(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id", null);
    }

    public String getName() {
        return json.optString("name", null);
    }

    /** The feature's page, relative to the active directory. */
    public String getContent() {
        return json.optString("content", null);
    }

    /** Class name of the feature's lifecycle listener, or null. */
    public String getLifecycleListener() {
        return json.optString("lifecycleListener", null);
    }

    public boolean isAvailable() {
        return json.optBoolean("available", true);
    }

    public boolean isFrameworkFeature() {
        return json.optBoolean("frameworkFeature", false);
    }

    public boolean isShowOnSpringBoard() {
        return json.optBoolean("showOnSpringboard", false);
    }

    public boolean isShowOnNavigationBar() {
        return json.optBoolean("showOnNavigationBar", true);
    }

    /** Whether the feature is the login page of its credential store key's connection. */
    public boolean isLoginFeature() {
        return json.optBoolean("loginFeature", false);
    }

    public String getCredentialStoreKey() {
        return json.optString("credentialStoreKey", null);
    }

    @Override
    public String toString() {
        return "FeatureInformation[" + getId() + "]";
    }
}
