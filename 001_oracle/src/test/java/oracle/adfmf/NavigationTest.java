/*
 * Drives the launched Container between features from both sides and checks that all sides end up
 * agreeing. The embedded side moves through AdfmfContainerUtilities.invokeJavaMethod, and the
 * native side moves through NativeToEmbeddedRequest. Each test launches its own container with
 * ContainerLaunchTest.launch and then polls with idleUntil, because a move finishes only after
 * work posted to the main looper and to the embedded side has run. A pageFlowScope probe is set
 * before a reset, and its absence afterwards shows the feature's page flow was dropped. The last
 * test writes an activated configuration version into the app's data directory and relaunches, so
 * that version's metadata turns the springboard on.
 */
package oracle.adfmf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static oracle.adfmf.ContainerLaunchTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;

import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.internal.JavaScriptCallbackInterface;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindowMover;
import oracle.adfmf.request.NativeToEmbeddedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** Moving between features in the launched app: go to, reset, back, springboard, navigation bar and menu. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Evaluates the expression in the embedded side's current EL context; used to read back
     * pageFlowScope values after a reset.
     */
    private static Object el(String expression) {
        return AdfmfJavaUtilities.getValueExpression(expression, Object.class).getValue(AdfmfJavaUtilities.getELContext());
    }

    /**
     * Expects the feature's fragment to exist and to be an AdfPhoneGapFragment; callers check for
     * a null fragment first.
     */
    private static WebView webView(Container c, String fid) {
        return ((AdfPhoneGapFragment)c.getFragmentForFeatureId(fid)).getCordovaWebView().getWebView();
    }

    /**
     * Waits until four views agree that fid is current: the tab host's tag, the embedded feature
     * id, the feature context manager's id and an existing fragment. When page is given, the web
     * view's last loaded URL must also equal it; null skips that check. The fragment null test
     * comes before webView, so the && short-circuit avoids a NullPointerException.
     */
    private static void idleUntilShown(Container c, String fid, String page) throws Exception {
        idleUntil(() -> fid.equals(c.getTabHost().getCurrentTabTag()) && fid.equals(AdfmfJavaUtilities.getFeatureId()) &&
                        fid.equals(FeatureContextManagerFactory.getInstance().getCurrentFeatureContextId()) &&
                        c.getFragmentForFeatureId(fid) != null &&
                        (page == null || page.equals(shadowOf(webView(c, fid)).getLastLoadedUrl())));
    }

    /**
     * The EULA agreement moves the embedded side to About, and a reset with goto then brings
     * MyProjects back with a fresh page and page flow.
     */
    @Test
    public void embeddedSideGoesToAndResetsFeatures() throws Exception {
        Container c = ContainerLaunchTest.launch().get();
        // the embedded side started on the default feature
        assertEquals("MyProjects", AdfmfJavaUtilities.getFeatureId());
        // The probe lives in MyProjects' page flow, so it disappears only if that flow is dropped.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.probe}", "kept");

        // the app's EULA agreement goes to About
        AdfmfContainerUtilities.invokeJavaMethod("MyProjects", "oracle.apps.fnd.mobile.common.util.EulaAction", "agree");
        idleUntilShown(c, "About", null);

        // a reset with goto: the feature's page flow is dropped and its page loaded afresh
        AdfmfContainerUtilities.invokeJavaMethod("About", "oracle.adfmf.framework.api.AdfmfContainerUtilities", "resetFeature",
                                                 "MyProjects", true);
        String page = "file://" + c.getActiveDir() + "/MyProjects/index.html";
        idleUntilShown(c, "MyProjects", page);
        // A cleared history shows the web view was reloaded rather than left on its old page.
        assertTrue(shadowOf(webView(c, "MyProjects")).wasClearHistoryCalled());
        assertNull(el("#{pageFlowScope.probe}"));
    }

    @Test
    public void aSettingsButtonShowsAFeatureWithoutATab() throws Exception {
        Container c = ContainerLaunchTest.launch().get();
        // The cast makes null reach the method as one argument instead of as a null argument
        // array.
        AdfmfContainerUtilities.invokeJavaMethod("MyProjects", "oracle.apps.fnd.mobile.common.settings.SettingsBean",
                                                 "onButtonClickGoToDiagnostics", (Object)null);
        String fid = "oracle.apps.fnd.mobile.login.Diagnostics";
        // The diagnostics feature's page sits in a folder named by its full feature id.
        idleUntilShown(c, fid, "file://" + c.getActiveDir() + "/" + fid + "/index.html");
    }

    @Test
    public void nativeSideGoesToAndResetsFeatures() throws Exception {
        Container c = ContainerLaunchTest.launch().get();
        // The native side's goto must end with About's page loaded, not only with the tab
        // switched.
        NativeToEmbeddedRequest.requestGotoFeature("About", true);
        String page = "file://" + c.getActiveDir() + "/About/index.html";
        idleUntilShown(c, "About", page);
        // The probe is set while About is current, so it lands in About's page flow.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.probe}", "kept");
        NativeToEmbeddedRequest.gotoDefaultFeature();
        idleUntilShown(c, "MyProjects", null);

        // reset without goto: the hidden feature's page is cleared, and loaded when it is shown again
        NativeToEmbeddedRequest.requestResetFeature("About", false);
        // Resetting a hidden feature loads about:blank into its web view and leaves the current
        // tab where it is.
        idleUntil(() -> "about:blank".equals(shadowOf(webView(c, "About")).getLastLoadedUrl()));
        assertEquals("MyProjects", c.getTabHost().getCurrentTabTag());
        c.getTabHost().setCurrentTabByTag("About");
        // Showing the tab again reloads the real page, and the page flow starts empty.
        idleUntilShown(c, "About", page);
        assertNull(el("#{pageFlowScope.probe}"));
    }

    @Test
    public void backMovesTheTaskBackAndPressesTooCloseAreDropped() throws Exception {
        // Back presses send the task to the back, but a second press that comes right after the
        // first is ignored.
        Container c = ContainerLaunchTest.launch().get();
        c.onBackPressed();
        assertTrue(shadowOf(c).isTaskMovedToBack());

        // The shadow keeps the flag set after the first press, so it is cleared by reflection;
        // otherwise the dropped press could not be told apart.
        ReflectionHelpers.setField(shadowOf(c), "isTaskMovedToBack", false);
        c.onBackPressed();
        assertFalse(shadowOf(c).isTaskMovedToBack());
        // After 760 ms the next press is taken again.
        Thread.sleep(760);
        c.onBackPressed();
        assertTrue(shadowOf(c).isTaskMovedToBack());
    }

    /** The shipped metadata has the springboard off: the container keeps it hidden; the embedded side still answers. */
    @Test
    public void springboardStaysOffAndTheEmbeddedSideAnswersForItsFeatures() throws Exception {
        Container c = ContainerLaunchTest.launch().get();
        // The embedded side still answers while the springboard is off: show returns 1, hide
        // returns the feature id, and an unknown id gives null.
        assertEquals(1, NativeToEmbeddedRequest.showSlidingFeature("About"));
        assertEquals("About", NativeToEmbeddedRequest.hideSlidingFeature("About"));
        assertNull(NativeToEmbeddedRequest.hideSlidingFeature("NoSuchFeature"));

        // With the springboard off, toggle reports false, and showSpringboard has no effect once
        // the posted UI work has run.
        assertFalse(c.toggleSpringboard());
        c.showSpringboard();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.isSpringboardDisplayed());
    }

    @Test
    public void navigationBarHidesAndShowsAndThePageMenuGoesToAnotherFeature() throws Exception {
        Container c = ContainerLaunchTest.launch().get();
        // Each visibility change is posted, so the looper is idled before reading the state.
        c.hideNavigationBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.isNavigationBarVisible());
        c.showNavigationBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isNavigationBarVisible());

        // MyProjects' page has an overflow menu with two items, About first; firing that item's
        // click listener goes to About.
        JavaScriptCallbackInterface page = ((AdfPhoneGapFragment)c.getFragmentForFeatureId("MyProjects")).getCallbackInterface();
        assertTrue(page.hasOverflow());
        page.openMenu();
        shadowOf(Looper.getMainLooper()).idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(2, menu.getMenu().size());
        assertEquals("About", menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        idleUntilShown(c, "About", null);
    }

    /** Quick taps: the container's own tab selections, run after its gotos, ask for none; all sides end on the last tap. */
    @Test
    public void quickTabTapsEndWithAllSidesOnTheLastTappedFeature() throws Exception {
        Container c = ContainerLaunchTest.launch().get();
        // Each wait polls only getCurrentFeatureId with plain sleeps and never idles the looper,
        // so the tab selections the container posts pile up behind the later taps.
        for (String fid : new String[] { "About", "MyProjects", "About" }) {
            c.getTabHost().setCurrentTabByTag(fid);
            // the native side goes there; the tab selection it posts waits for the UI thread
            for (long end = System.currentTimeMillis() + 30000; !fid.equals(c.getCurrentFeatureId()) && System.currentTimeMillis() < end; )
                Thread.sleep(10);
        }
        idleUntilShown(c, "About", null);
        // Running the queued tab selections, 20 idles 25 ms apart, must not move any side off
        // About.
        for (int i = 0; i < 20; i++, Thread.sleep(25))
            shadowOf(Looper.getMainLooper()).idle();
        idleUntilShown(c, "About", null);
    }

    /** A page's goto to a feature id the app lacks gets the native side's error; both sides stay. */
    @Test
    public void anUnknownFeatureIdIsRefusedBeforeAnythingChanges() throws Exception {
        Container c = ContainerLaunchTest.launch().get();
        try {
            // A gotoFeature to an id the app lacks throws an AdfException with the shown message,
            // and both sides stay on MyProjects.
            AdfmfContainerUtilities.invokeJavaMethod("MyProjects", "oracle.adfmf.framework.api.AdfmfContainerUtilities", "gotoFeature",
                                                     "Timesheets");
            fail();
        } catch (AdfException e) {
            assertEquals("Unable to navigate to the feature Timesheets.", e.getMessage());
        }
        assertEquals("MyProjects", AdfmfJavaUtilities.getFeatureId());
        assertEquals("MyProjects", c.getCurrentFeatureId());
    }

    /** An activated configuration version enables the springboard: toggle, the overlay tap, show and hide move its window. */
    @Test
    public void springboardEnabledByAnActivatedVersionShowsAndHides() throws Exception {
        // The first launch is needed only to find the app's data directory for the configuration
        // tree.
        ActivityController<Container> first = ContainerLaunchTest.launch();
        File config = new File(first.get().getApplicationInfo().dataDir, "configuration");
        File metadata = new File(config, "2.0/adf/META-INF/maf-application.json");
        metadata.getParentFile().mkdirs();
        // The shipped metadata is read relative to the working directory. The replace matches only
        // the exact text "springboardEnabled": false; any other spacing leaves the file unchanged,
        // and the later toggle assertion fails.
        String json = new String(Files.readAllBytes(Paths.get("001_oracle/src/main/assets/adf/META-INF/maf-application.json")), UTF_8);
        Files.write(metadata.toPath(), json.replace("\"springboardEnabled\": false", "\"springboardEnabled\": true, \"springboardFeature\": \"About\"")
                                          .getBytes(UTF_8));
        // The manifest lists the metadata file with an empty value; versions.properties marks 2.0
        // active and points at its folder.
        Files.write(new File(config, "2.0/manifest.properties").toPath(), "/adf/META-INF/maf-application.json=\n".getBytes(UTF_8));
        Files.write(new File(config, "versions.properties").toPath(), ("active=2.0\nversion.2.0=" + new File(config, "2.0")).getBytes(UTF_8));
        // Waiting for the embedded feature context manager to go away lets the second launch start
        // its embedded side afresh and read the active version.
        first.pause().stop().destroy();
        idleUntil(() -> EmbeddedFeatureContextManager.getInstance() == null);

        Container c = ContainerLaunchTest.launch(ContainerLaunchTest.build(null)).get();
        // The overlay is taken as the second child of the tab layout's first child.
        View overlay = ((ViewGroup)c.getTabLayout().getChildAt(0)).getChildAt(1);
        // The window is looked up on each call, so every check sees the current frame and its
        // parent.
        Supplier<View> frame = () -> SlidingWindowMover.getSlidingWindowWithId(c.getSpringboardWindowId()).getFrameLayout();
        assertTrue(c.toggleSpringboard());
        // Shown means the flag is set, the overlay is visible and the springboard frame is
        // attached to the main window content; a tap on the overlay reverses all three.
        idleUntil(() -> c.isSpringboardDisplayed() && overlay.getVisibility() == View.VISIBLE && frame.get().getParent() == c.getMainWindowContent());
        overlay.performClick();
        idleUntil(() -> !c.isSpringboardDisplayed() && overlay.getVisibility() == View.GONE && frame.get().getParent() == null);
        c.showSpringboard();
        idleUntil(() -> c.isSpringboardDisplayed() && frame.get().getParent() == c.getMainWindowContent());
        c.hideSpringboard();
        idleUntil(() -> !c.isSpringboardDisplayed() && frame.get().getParent() == null);
        // Showing and hiding the springboard never changes the current feature.
        assertEquals("MyProjects", c.getCurrentFeatureId());
    }
}
