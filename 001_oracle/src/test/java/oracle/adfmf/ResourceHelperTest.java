/*
 * Checks ResourceHelper's lookups of resources by name against the generated R class. The tests
 * run under a plain Application, so only the resources are in play, not the app's own start-up.
 */
package oracle.adfmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import oracle.apps.pa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceHelperTest {

    @Test
    public void findsTheAppResourcesByNameAndZeroForAnUnknownName() {
        Context context = RuntimeEnvironment.getApplication();
        // A nonzero id makes the later checks that expect 0 for a bad name meaningful.
        assertNotEquals(0, R.string.app_name);
        assertEquals(R.string.app_name, ResourceHelper.getString(context, "app_name"));
        assertEquals("Projects", ResourceHelper.getStringObject(context, "app_name"));
        assertEquals(R.drawable.adfmf_loading, ResourceHelper.getDrawable(context, "adfmf_loading"));
        assertEquals(R.xml.maf_preferences, ResourceHelper.getXml(context, "maf_preferences"));
        assertEquals(0, ResourceHelper.getString(context, "no_such_string"));
        // A name that exists under another type, here app_name looked up as a drawable, also gives
        // 0.
        assertEquals(0, ResourceHelper.getDrawable(context, "app_name"));
    }

    @Test
    public void readsStyleablesThroughTheGeneratedR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.styleable.AdfMFPreference_visible,
                     ResourceHelper.getStyleableInt(context, "AdfMFPreference_visible"));
        assertEquals(R.styleable.AdfMFPreference.length,
                     ResourceHelper.getStyleableArray(context, "AdfMFPreference").length);
        // An unknown styleable throws a RuntimeException naming it, instead of returning 0.
        try {
            ResourceHelper.getStyleableInt(context, "NoSuchStyleable_x");
            throw new AssertionError("no exception");
        } catch (RuntimeException e) {
            assertEquals("Unable to read the styleable resource NoSuchStyleable_x.", e.getMessage());
        }
    }

    @Test
    public void labelsResolveThroughBundleKeysAndFallBackToTheFullKey() {
        Context context = RuntimeEnvironment.getApplication();
        // Text that is not a key comes back unchanged; an unresolved key comes back as bundle,
        // then o, then the key, joined by dots: b.o.#{x['missing']}.
        assertEquals("plain", ResourceHelper.getStringFromResBundleID(context, "plain", "b", "o"));
        assertEquals("b.o.#{x['missing']}",
                     ResourceHelper.getStringFromResBundleID(context, "#{x['missing']}", "b", "o"));
    }
}
