package oracle.adfmf;

import static oracle.adfmf.ContainerLaunchTest.LOGIN;
import static oracle.adfmf.ContainerLaunchTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.model.ELEnvironment;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.apps.pa.mobile.common.ProjectListVO;
import oracle.apps.pa.mobile.common.ProjectListVORow;
import oracle.maf.api.authentication.AuthenticationPlatform;
import oracle.maf.impl.authentication.AuthenticationPlatformUtility;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.engine.MafSystemWebViewEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs started as its user starts them in the launched app. */
@RunWith(RobolectricTestRunner.class)
public class LaunchedAppJobsTest {
    private ActivityController<Container> controller;
    private String replies = "";

    @Before
    public void launch() throws Exception {
        // each run of the app on a device is a new process, where the key store file is that run's
        Field keyStoreFile = MafKeyStore.class.getDeclaredField("KEYSTORE_FILE");
        keyStoreFile.setAccessible(true);
        keyStoreFile.set(null, new File(RuntimeEnvironment.getApplication().getFilesDir(), "mafcerts.jks"));
        controller = ContainerLaunchTest.toSignIn(ContainerLaunchTest.buildWithErp());
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private static Object el(String expression) {
        return AdfmfJavaUtilities.getValueExpression(expression, Object.class).getValue(AdfmfJavaUtilities.getELContext());
    }

    /** J26: the About tab's listener puts the application's name and version into its page flow. */
    @Test
    public void aboutShowsTheApplicationNameAndVersion() throws Exception {
        controller.get().getTabHost().setCurrentTabByTag("About");
        idleUntil(() -> "About".equals(AdfmfJavaUtilities.getFeatureId()) && el("#{pageFlowScope.appName}") != null);
        assertEquals("Projects", el("#{pageFlowScope.appName}"));
        assertEquals("1.0", el("#{pageFlowScope.appVersion}"));
    }

    /** The login page's submit: the plug-in action called as its cordova.exec sends it. */
    private void signIn(String callbackId, String user, String password) throws Exception {
        CordovaBridge bridge = ((MafSystemWebViewEngine)loginPage().getCordovaWebView().getEngine()).getBridge();
        String secret = bridge.promptOnJsPrompt("file://", "", "gap_init:1");
        replies += bridge.promptOnJsPrompt("file://", "[{\"OMUsername\":\"" + user + "\",\"OMPassword\":\"" + password + "\"}]",
                                           "gap:[" + secret + ",\"AdfmfLogin\",\"login\",\"" + callbackId + "\"]");
    }

    private AdfPhoneGapFragment loginPage() {
        return (AdfPhoneGapFragment)controller.get().getFragmentForFeatureId(LOGIN);
    }

    /** The page's error callback got text: by the bridge's loadUrl, or in the reply to its exec. */
    private boolean failed(String callbackId, String text) {
        String url = String.valueOf(shadowOf(loginPage().getCordovaWebView().getWebView()).getLastLoadedUrl());
        return url.contains("callbackFromNative('" + callbackId + "',false,") && url.contains(text) ||
               replies.matches("(?s).*F0\\d+ " + callbackId + " .?" + Pattern.quote(text) + ".*");
    }

    private static void listProjects() {
        AdfmfContainerUtilities.invokeJavaMethod("MyProjects", "oracle.apps.pa.mobile.managedBeans.ProjectsBean", "beforeProjectList");
    }

    /**
     * J1 from the app's start: the secured default feature's sign-in shows the login page (again
     * when the feature is tapped before), whose submit answers a wrong password with the message
     * and a right one with the feature in the sign-in's session, where the list comes from the ERP
     * server; logging out ends the session.
     */
    @Test
    public void userSignsInOnTheLoginPageAndListsProjectsUntilLogout() throws Exception {
        AuthenticationPlatform erp = AuthenticationPlatformUtility.lookupByCredentialStoreKey("EBSRestConn");
        // the page's script runs on Cordova's cordova.js, shipped beside the feature folders
        assertTrue(new File(controller.get().getActiveDir(), "cordova.js").isFile());
        signIn("c1", "pm_user", "wrong");
        idleUntil(() -> failed("c1", "Authentication failed: The user name or password is invalid."));
        assertTrue(erp.getSessionCookies().isEmpty());
        // the secured feature's tab while the sign-in waits brings the login page back
        controller.get().getTabHost().setCurrentTabByTag("MyProjects");
        idleUntil(() -> LOGIN.equals(controller.get().getTabHost().getCurrentTabTag()));

        signIn("c2", "pm_user", "welcome1");
        idleUntil(() -> !erp.getSessionCookies().isEmpty() && "MyProjects".equals(controller.get().getTabHost().getCurrentTabTag()));
        listProjects();
        ProjectListVORow[] rows = ((ProjectListVO)ELEnvironment.getInstance().getDataControl("ProjectListVO")).getProjectList();
        assertEquals(25, rows.length);
        assertEquals("Atlas Office Fit-Out", rows[0].getProjectName());

        AdfmfJavaUtilities.logout();
        idleUntil(() -> !erp.isLogoutInProgress());
        assertTrue(erp.getSessionCookies().isEmpty());
        try {
            listProjects();
            fail("listed without a session");
        } catch (AdfException e) {
            assertEquals("Error while loading data", e.getMessage());
        }
    }

    /**
     * A certificate file opened (a file manager's VIEW of its type) comes to the app and goes into
     * its key store, made at start from the VM's trust store.
     */
    @Test
    public void openedCertificateIsAddedToTheKeyStore() throws Exception {
        File jks = new File(AdfmfContainerUtilities.getDocumentRoot(), "mafcerts.jks");
        KeyStore ks = load(jks);
        String alias = ks.aliases().nextElement();
        X509Certificate cert = (X509Certificate)ks.getCertificate(alias);
        ks.deleteEntry(alias);
        try (OutputStream out = new FileOutputStream(jks)) {
            ks.store(out, "changeit".toCharArray());
        }
        File file = new File(controller.get().getCacheDir(), "server.cer");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(cert.getEncoded());
        }

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pkix-cert");
        ResolveInfo app = controller.get().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(Container.class.getName(), app.activityInfo.name);
        controller.newIntent(view);
        String subject = cert.getSubjectX500Principal().getName();
        idleUntil(() -> ("Certificate imported: " + subject).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(load(jks).getCertificateAlias(cert));
    }

    private static KeyStore load(File jks) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(jks)) {
            ks.load(in, "changeit".toCharArray());
        }
        return ks;
    }
}
