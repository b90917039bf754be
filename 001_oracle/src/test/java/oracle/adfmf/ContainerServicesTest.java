/*
 * Before each test, sets a device-management configuration, launches the signed-in container, and
 * attaches a java.util.logging handler to the framework logger. The handler collects each
 * formatted message into a list. A test waits on the main looper until an expected line appears,
 * or reads an EL value through el, to see that an event reached the embedded side. After each
 * test, the container is torn down and the handler removed.
 */
package oracle.adfmf;

import static oracle.adfmf.ContainerLaunchTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import oracle.adfmf.container.metadata.cvm.CvmProperties;
import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.permissions.EmbeddedPermissionsCallback;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.permissions.Permissions;
import oracle.adfmf.preferences.AdfMFPreference;
import oracle.adfmf.util.CommandLine;
import oracle.adfmf.util.Utility;
import oracle.maf.api.platform.android.PermissionGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowRestrictionsManager;

/** The container's services in the launched app: device management, intents, permissions, settings. */
@RunWith(RobolectricTestRunner.class)
public class ContainerServicesTest {
    private ActivityController<Container> controller;
    private final List<String> log = new ArrayList<String>();
    /**
     * publish writes the list and awaitLog reads it, so both lock on it. The message is formatted
     * with its parameters so awaitLog can match the final text.
     */
    private final Handler handler = new Handler() {
        public void publish(LogRecord r) {
            synchronized (log) {
                log.add(java.text.MessageFormat.format(r.getMessage(), r.getParameters()));
            }
        }
        // Nothing is buffered or held open, so flush and close have no work.
        public void flush() {
        }
        public void close() {
        }
    };

    @Before
    public void launch() throws Exception {
        // Attached before the launch so messages logged while the app starts are captured too.
        Utility.FrameworkLogger.addHandler(handler);
        // the device management has set the app's configuration before the app is launched
        Bundle config = new Bundle();
        // The value restrictionsReachTheEmbeddedSide first waits for, set before launch so it must
        // arrive with the launch itself.
        config.putString("config", "region=EMEA");
        ((ShadowRestrictionsManager)Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.RESTRICTIONS_SERVICE)))
            .setApplicationRestrictions(config);
        // This launch signs the user in, so every test starts with the default feature shown.
        controller = ContainerLaunchTest.launch();
    }

    @After
    public void stop() {
        // The container stops before the handler is removed, so messages logged during teardown
        // are still collected.
        controller.pause().stop().destroy();
        Utility.FrameworkLogger.removeHandler(handler);
    }

    /**
     * Matches a whole formatted line exactly. Lines from earlier steps stay in the list and also
     * satisfy the wait, and the wait fails after idleUntil's 60 second limit.
     */
    private void awaitLog(final String line) throws Exception {
        idleUntil(() -> {
            synchronized (log) {
                return log.contains(line);
            }
        });
    }

    /**
     * Evaluates an EL expression in the current EL context as Object, so a value of any type can
     * be compared.
     */
    private static Object el(String expression) {
        return AdfmfJavaUtilities.getValueExpression(expression, Object.class).getValue(AdfmfJavaUtilities.getELContext());
    }

    /**
     * J5: the device management's configuration reaches the embedded side: as set before a launch,
     * on resume and on a change broadcast.
     */
    @Test
    public void restrictionsReachTheEmbeddedSide() throws Exception {
        idleUntil(() -> "region=EMEA".equals(EmbeddedFeatureContextManager.getInstance().getEMMConfigurationProperties().get("config")));

        Container container = controller.get();
        ShadowRestrictionsManager rm = Shadow.extract(container.getSystemService(Context.RESTRICTIONS_SERVICE));
        Bundle config = new Bundle();
        config.putString("config", "first");
        // The new configuration is picked up on resume here; the pause and resume stand in for the
        // user leaving and returning to the app.
        rm.setApplicationRestrictions(config);
        controller.pause().resume();
        idleUntil(() -> "first".equals(EmbeddedFeatureContextManager.getInstance().getEMMConfigurationProperties().get("config")));
        // The container's own view of the restrictions matches what the embedded side received.
        assertEquals("first", container.getApplicationRestrictions().get("config"));

        // The same Bundle is changed and set again. This time only the change broadcast, not a
        // resume, delivers it.
        config.putString("config", "second");
        rm.setApplicationRestrictions(config);
        container.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        idleUntil(() -> "second".equals(EmbeddedFeatureContextManager.getInstance().getEMMConfigurationProperties().get("config")));
    }

    /** J6: an opened URL and a local notification reach the embedded side; launch extras become command line properties. */
    @Test
    public void incomingIntentsReachTheEmbeddedSide() throws Exception {
        // Delivered through onNewIntent to the running activity; the awaited line shows the URL
        // with state 3.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("projects://open?id=1000")));
        awaitLog("Opened with projects://open?id=1000 (state 3)");

        HashMap<String, Object> notification = new HashMap<String, Object>();
        notification.put("title", "Budget approved");
        // A map under LOCAL_NOTIFICATION_OPTIONS is reported as a local notification with state 2.
        controller.newIntent(new Intent().putExtra("LOCAL_NOTIFICATION_OPTIONS", notification));
        awaitLog("Local notification {title=Budget approved} (state 2)");

        // An extra whose name starts with maf.properties should turn up in the CVM configuration
        // on the next launch, here as debug port 4000.
        Intent start = new Intent(Intent.ACTION_MAIN).putExtra("maf.properties.java.debug.port", 4000);
        // The running container goes first; build then drops the framework and sign-in state as a
        // new process would.
        controller.pause().stop().destroy();
        controller = ContainerLaunchTest.launch(ContainerLaunchTest.build(start));
        assertEquals(4000, CvmProperties.getActiveConfig(controller.get().getActiveDir()).getJavaDebugPort());
        // CommandLine is called statically, so the property is cleared to keep later launches in
        // this JVM from seeing the debug port.
        CommandLine.setProperty("maf.properties.java.debug.port", null);
    }

    /**
     * J13: a feature's request of a permission group is answered on the embedded side: an
     * undeclared group at once, a declared one by the user's answer; an interrupted request
     * (no results) is no grant.
     */
    @Test
    public void permissionAnswersReachTheEmbeddedSide() throws Exception {
        // Camera is undeclared for this request, so the answer arrives without any
        // onRequestPermissionsResult call.
        Permissions.requestPermissions("MyProjects", PermissionGroup.Camera);
        awaitLog("Permission group Camera of feature MyProjects granted: false");

        Container container = controller.get();
        String[] camera = { Manifest.permission.CAMERA };
        container.requestPermissions(new EmbeddedPermissionsCallback("About", PermissionGroup.Camera), 0, camera);
        // The request code actually sent to the system is read back from the shadow rather than
        // assumed to be the 0 passed in.
        ShadowActivity.PermissionsRequest request = shadowOf(container).getLastRequestedPermission();
        // One grant result for the one permission answers the declared group as granted for
        // feature About.
        container.onRequestPermissionsResult(request.requestCode, camera, new int[] { PackageManager.PERMISSION_GRANTED });
        awaitLog("Permission group Camera of feature About granted: true");

        // Cleared so only messages from the interrupted request can satisfy the next wait.
        log.clear();
        container.requestPermissions(new EmbeddedPermissionsCallback("About", PermissionGroup.Camera), 0, camera);
        request = shadowOf(container).getLastRequestedPermission();
        // Empty permission and result arrays model a request the system interrupted, which must
        // count as no grant.
        container.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        awaitLog("Permission group Camera of feature About granted: false");
    }

    /** J14, J15: the overflow menu opens the settings screen of the app's preferences; a changed value is the embedded preferenceScope's. */
    @Test
    public void settingChangedOnTheSettingsScreenReachesPreferenceScope() throws Exception {
        ((AdfPhoneGapFragment)controller.get().getFragmentForFeatureId("MyProjects")).getCallbackInterface().openMenu();
        // Runs the work openMenu posted so the popup exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The settings entry is expected to be the menu's last item.
        MenuItem item = menu.getMenu().getItem(menu.getMenu().size() - 1);
        assertEquals("Settings", item.getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        // The shadow only records the started intent, so SettingsActivity is built from it by
        // hand.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        EditTextPreference user = (EditTextPreference)settings.getPreferenceScreen().findPreference("application.user");
        assertTrue(((AdfMFPreference)user).isVisible());

        // Setting the text both stores the value and must reach preferenceScope on the embedded
        // side.
        user.setText("jdoe");
        idleUntil(() -> "jdoe".equals(el("#{preferenceScope.application.user}")));
        // Also checks the value was written to the app's stored preferences under the same key.
        assertEquals("jdoe", Application.getInstance(controller.get()).loadPreferences().getString("application.user", null));
    }

    /** J15: a later run keeps the stored values, typed as they were put, and resets the splash screen. */
    @Test
    public void laterRunKeepsStoredPreferences() throws Exception {
        Preferences prefs = Application.getInstance(controller.get()).loadPreferences();
        prefs.putValue("application.user", "jdoe");
        prefs.putValue("application.pageSize", Integer.valueOf(25));
        prefs.putString(Preferences.SPLASH_SCREEN_KEY, "other");

        // Loading again stands in for a later run reading what was stored.
        prefs = Application.getInstance(controller.get()).loadPreferences();
        assertEquals("jdoe", prefs.getValue("application.user"));
        // An Integer put stays an Integer, so 25 does not come back as the string "25".
        assertEquals(Integer.valueOf(25), prefs.getValue("application.pageSize"));
        // The splash key is reset to its default on load even though "other" was stored.
        assertEquals(Preferences.SPLASH_SCREEN_DEFAULT_VALUE, prefs.getString(Preferences.SPLASH_SCREEN_KEY, null));
    }
}
