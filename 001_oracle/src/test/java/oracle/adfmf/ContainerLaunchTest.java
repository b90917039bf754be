package oracle.adfmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.oracle.dalvik.javalauncher.JavaLauncher;

import erp.ErpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import oracle.adfmf.feature.LifeCycleStateModel;
import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.security.CredentialStoreUtil;
import oracle.adfmf.framework.security.SecurityContextManager;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.maf.impl.authentication.AuthenticationPlatformUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The app launched as the host launches it: the container comes up with the embedded side.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerLaunchTest {
    static final String LOGIN = "oracle.apps.fnd.mobile.login.ConnectionDetails";
    private static ErpServer erp;

    /**
     * Builds the container and runs the main looper until the default feature's page loads, the
     * user signed in. The host's part first: the ERP server on loopback, named by the setting of
     * the app's connection.
     */
    public static ActivityController<Container> launch() throws Exception {
        return launch(buildWithErp());
    }

    static ActivityController<Container> buildWithErp() throws Exception {
        synchronized (ContainerLaunchTest.class) {
            if (erp == null)
                erp = new ErpServer(0);
        }
        System.setProperty("EBSRestConn.url", erp.getURL());
        return build(null);
    }

    /**
     * Builds and starts the container as a new app process would: on a device each launch is a
     * process of its own, here the framework and sign-in of an earlier launch in this JVM are dropped first.
     */
    public static ActivityController<Container> build(Intent intent) throws Exception {
        Method setInstance = FeatureContextManagerFactory.class.getDeclaredMethod("setInstance", FeatureContextManager.class);
        setInstance.setAccessible(true);
        setInstance.invoke(null, (Object)null);
        SecurityContextManager.setActiveSecurityContext(null);
        AuthenticationPlatformUtility.lookupByCredentialStoreKey("EBSRestConn").setSessionCookies(null);
        return (intent == null ? Robolectric.buildActivity(Container.class) : Robolectric.buildActivity(Container.class, intent)).setup();
    }

    /** Runs the main looper until the launch is over: when the app asks for a sign-in, the user signs in. */
    public static ActivityController<Container> launch(final ActivityController<Container> controller) throws Exception {
        final Container c = toSignIn(controller).get();
        if (LOGIN.equals(c.getTabHost().getCurrentTabTag())) {
            Map<String, String> user = new HashMap<String, String>();
            user.put("OMUsername", "pm_user");
            user.put("OMPassword", "welcome1");
            SecurityContextManager.getActiveSecurityContext().login(user);
            idleUntil(() -> c.getTabHost().getCurrentTabTag().equals(c.getCurrentFeatureId()) &&
                            c.getCurrentFeatureId().equals(FeatureContextManagerFactory.getInstance().getDefaultFeatureContextId()));
        }
        return controller;
    }

    /**
     * Runs the main looper until the default feature's page loads and, when the app asks for a
     * sign-in (a login URL is imported for the connection), until its login page shows.
     */
    static ActivityController<Container> toSignIn(final ActivityController<Container> controller) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Container c = controller.get();
                return c.hasReceivedInit() && c.getSplashDialog() == null &&
                       c.getTabHost().getCurrentView() != null &&
                       c.getFragmentForFeatureId(c.getTabHost().getCurrentTabTag()) != null &&
                       (CredentialStoreUtil.getImportedLoginUrl("EBSRestConn") == null ||
                        LOGIN.equals(c.getTabHost().getCurrentTabTag()));
            }
        });
        return controller;
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void appLaunchShowsATabPerVisibleFeatureAndTheDefaultFeature() throws Exception {
        ActivityController<Container> controller = build(null);
        Container container = controller.get();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);

        launch(controller);
        assertFalse(splash.isShowing());
        assertEquals(container.getTabHost(), ((android.view.ViewGroup)container.findViewById(android.R.id.content)).getChildAt(0));
        ShadowTabHost tabs = Shadow.extract(container.getTabHost());
        assertNotNull(tabs.getSpecByTag("MyProjects"));
        assertNotNull(tabs.getSpecByTag("About"));
        // a feature that is not visible has a tab the navigation bar doesn't show
        ShadowTabHost.ShadowTabSpec settings = Shadow.extract(tabs.getSpecByTag("oracle.apps.fnd.mobile.common.resp.Settings"));
        assertEquals(View.GONE, settings.getIndicatorAsView().getVisibility());
        assertEquals("MyProjects", container.getTabHost().getCurrentTabTag());
        AdfPhoneGapFragment fragment = (AdfPhoneGapFragment)container.getFragmentForFeatureId("MyProjects");
        WebView webView = (WebView)fragment.getCordovaWebView().getView();
        assertEquals("file://" + container.getActiveDir() + "/MyProjects/index.html", shadowOf(webView).getLastLoadedUrl());

        // the embedded side was started through JavaStarter with the arguments it builds
        assertEquals(JavaStarter.getJvmStorageDir(Application.getInstance(container)), JavaLauncher.getProperty("java.home"));
        assertEquals(TimeZone.getDefault().getID(), JavaLauncher.getProperty("user.timezone"));
        assertTrue(JavaLauncher.getProperty("java.class.path").endsWith(":" + container.getApplicationInfo().sourceDir));
        assertEquals(container.getLogFileName(), JavaLauncher.getProperty("redirectLoggingFilename"));
        assertTrue(new File(container.getLogFileName()).isFile());
        assertEquals("TLSv1.2", container.getHttpsProtocols()[0]);
        assertEquals(0, container.getHttpsCipherSuites().length);
        controller.pause().stop().destroy();
    }

    @Test
    public void startResumePauseAndDestroyReachTheApplicationLifecycleListener() throws Exception {
        // the app starts active: its listener has set the branding name from its bundle
        ActivityController<Container> controller = launch();
        assertEquals("Projects", AdfmfJavaUtilities.getValueExpression("#{applicationScope.brandingappname}", String.class)
                                                   .getValue(AdfmfJavaUtilities.getELContext()));
        AdfmfJavaUtilities.setELValue("#{applicationScope.brandingappname}", null);

        // and sets it again on each activate
        controller.pause().resume();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AdfmfJavaUtilities.getValueExpression("#{applicationScope.brandingappname}", String.class)
                                         .getValue(AdfmfJavaUtilities.getELContext()) != null;
            }
        });

        // "stop" is answered before onDestroy goes on, and the embedded side then ends
        controller.pause().stop().destroy();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return EmbeddedFeatureContextManager.getInstance() == null;
            }
        });
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void invokeEmbeddedJavaRunsTheMethodOnTheEmbeddedSide() throws Exception {
        ActivityController<Container> controller = launch();
        controller.get().invokeEmbeddedJava("oracle.adfmf.framework.api.AdfmfJavaUtilities", "setELValue",
                                            new JSONArray().put("#{applicationScope.probe}").put("sent"), "MyProjects");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "sent".equals(AdfmfJavaUtilities.getValueExpression("#{applicationScope.probe}", String.class)
                                                       .getValue(AdfmfJavaUtilities.getELContext()));
            }
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void selectingATabGoesToItsFeature() throws Exception {
        ActivityController<Container> controller = launch();
        final Container container = controller.get();
        container.getTabHost().setCurrentTabByTag("About");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "About".equals(container.getCurrentFeatureId());
            }
        });
        assertNotNull(container.getFragmentForFeatureId("About"));
        assertEquals(Integer.valueOf(LifeCycleStateModel.DEACTIVATE),
                     Integer.valueOf(FeatureContextManagerFactory.getInstance().getFeatureContext("MyProjects").getCurrentState()));
        controller.pause().stop().destroy();
    }
}
