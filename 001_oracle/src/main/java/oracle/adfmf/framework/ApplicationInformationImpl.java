/*
 * Wraps the parsed metadata JSON object and answers each getter by reading its key on demand. An
 * absent key yields a fixed default. Features are the exception: they are parsed once, in array
 * order, into FeatureInformation objects when the object is built. toJSON returns the same wrapped
 * object, so the other side can rebuild an equal instance from it.
 */
package oracle.adfmf.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * The application information read from the application metadata
 * (adf/META-INF/maf-application.json under the active directory); toJSON() is what the embedded
 * side sends to the native side, which builds the same object from it.
 */
public class ApplicationInformationImpl implements ApplicationInformation {
    /**
     * Kept as given and returned as-is by toJSON; getters read it on every call rather than
     * caching values.
     */
    private final JSONObject json;
    private final List<FeatureInformation> features;

    public ApplicationInformationImpl(JSONObject json) {
        this.json = json;
        List<FeatureInformation> list = new ArrayList<FeatureInformation>();
        // A missing "features" array gives an empty feature list, not null.
        JSONArray array = json.optJSONArray("features");
        if (array != null) {
            for (int i = 0; i < array.length(); i++)
                list.add(new FeatureInformation(array.getJSONObject(i)));
        }
        // Read-only: adding to or removing from the list returned by getFeatures throws
        // UnsupportedOperationException.
        features = Collections.unmodifiableList(list);
    }

    public JSONObject toJSON() {
        return json;
    }

    /**
     * Both arrays follow feature order, so index i of the ids and of the names refers to the same
     * feature.
     */
    public String[] getAllFeatureIds() {
        String[] ids = new String[features.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = features.get(i).getId();
        return ids;
    }

    public String[] getAllFeatureNames() {
        String[] names = new String[features.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = features.get(i).getName();
        return names;
    }

    public String getDefaultFeature() {
        // Passing null as the default makes absent string keys return null.
        return json.optString("defaultFeature", null);
    }

    public List getFeatures() {
        return features;
    }

    public String getFullscreenLayout() {
        return json.optString("fullscreenLayout", null);
    }

    public String getId() {
        return json.optString("id", null);
    }

    public String getName() {
        return json.optString("name", null);
    }

    public String getSpringboardFeature() {
        return json.optString("springboardFeature", null);
    }

    public int getSpringboardType() {
        // Numeric keys default to 0 when absent.
        return json.optInt("springboardType", 0);
    }

    public int getSpringboardWidth() {
        return json.optInt("springboardWidth", 0);
    }

    public String getVendor() {
        return json.optString("vendor", null);
    }

    public String getVersion() {
        return json.optString("version", null);
    }

    public boolean isAnimateSpringboard() {
        return json.optBoolean("animateSpringboard", false);
    }

    public boolean isHideShowNavbarMenuEnabled() {
        return json.optBoolean("hideShowNavbarMenuEnabled", false);
    }

    public boolean isLegacyBack() {
        return json.optBoolean("legacyBack", false);
    }

    public boolean isNavbarDisplayedAtStartup() {
        // The only flag defaulting to true: the navigation bar shows at startup unless the
        // metadata sets it to false.
        return json.optBoolean("navbarDisplayedAtStartup", true);
    }

    public boolean isShowSpringboardAtStartup() {
        return json.optBoolean("showSpringboardAtStartup", false);
    }

    public boolean isSpringboardEnabled() {
        return json.optBoolean("springboardEnabled", false);
    }

    public boolean isToggleSpringboardEnabled() {
        return json.optBoolean("toggleSpringboardEnabled", false);
    }
}
