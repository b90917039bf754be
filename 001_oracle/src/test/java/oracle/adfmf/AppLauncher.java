/*
 * Launches the container through ContainerLaunchTest's ERP-backed path and stops where toSignIn
 * stops, without signing in. It then reads the app label, the splash state, the navigation tabs,
 * the current feature, the web view's last loaded URL, the active security context and the log
 * file, and prints them as a text report. Nothing is asserted: the run fails only if the wait
 * times out or a lookup throws.
 */
package oracle.adfmf;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.framework.security.CredentialStoreUtil;
import oracle.adfmf.framework.security.SecurityContext;
import oracle.adfmf.framework.security.SecurityContextManager;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts the app the way the device's launcher does (README: mvn -q test -Dtest=AppLauncher) and
 * prints what is on screen once it is up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // toSignIn returns once the default feature is up, or once the login feature's tab is
        // current when a login URL is imported. The report can therefore show the sign-in screen
        // rather than a signed-in state.
        ActivityController<Container> controller = ContainerLaunchTest.toSignIn(ContainerLaunchTest.buildWithErp());
        Container container = controller.get();
        TabHost tabHost = container.getTabHost();
        ShadowTabHost tabs = Shadow.extract(tabHost);

        StringBuilder screen = new StringBuilder();
        screen.append("\n== ").append(container.getApplicationInfo().loadLabel(container.getPackageManager())).append(" ==\n");
        screen.append("Splash screen: ").append(container.getSplashDialog() == null ? "removed" : "showing").append('\n');
        screen.append("Navigation bar").append(container.isNavigationBarVisible() ? "" : " (hidden)").append(":\n");
        for (FeatureInformation fi : InternalUtility.getVisibleFeatures()) {
            // Only visible features that also have a tab spec are listed, and [*] marks the one
            // whose id equals the current tab tag, for example "  [*] <name> (MyProjects)".
            if (tabs.getSpecByTag(fi.getId()) != null) {
                boolean current = fi.getId().equals(tabHost.getCurrentTabTag());
                screen.append(current ? "  [*] " : "  [ ] ").append(fi.getName()).append(" (").append(fi.getId()).append(")\n");
            }
        }
        AdfPhoneGapFragment fragment = container.getCurrentPhoneGapFragment();
        View view = fragment.getCordovaWebView().getView();
        screen.append("Current feature: ").append(container.getCurrentFeatureId()).append('\n');
        // Robolectric's shadow records the last URL handed to the WebView. The cast assumes the
        // engine's view is a WebView.
        screen.append("Page shown: ").append(shadowOf((WebView)view).getLastLoadedUrl()).append('\n');
        SecurityContext signIn = SecurityContextManager.getActiveSecurityContext();
        // With no active security context the line reads "Sign-in: none". Otherwise it gives the
        // credential store key and its imported login URL, which may print as null.
        screen.append("Sign-in: ").append(signIn == null ? "none" : signIn.getEmbeddedCredentialStoreKey() + " at " +
                                          CredentialStoreUtil.getImportedLoginUrl(signIn.getEmbeddedCredentialStoreKey())).append('\n');
        screen.append("Log file: ").append(container.getLogFileName()).append('\n');
        System.out.println(screen);

        // Tears the activity down so the next test in this JVM starts from a fresh build.
        controller.pause().stop().destroy();
    }
}
