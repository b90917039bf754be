package oracle.adfmf;

import static oracle.adfmf.ContainerLaunchTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import java.util.HashMap;
import java.util.Map;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.model.ELEnvironment;
import oracle.adfmf.framework.security.SecurityContext;
import oracle.adfmf.framework.security.SecurityContextManager;
import oracle.apps.pa.mobile.common.ProjectListVO;
import oracle.apps.pa.mobile.common.ProjectListVORow;
import oracle.maf.api.authentication.AuthenticationPlatform;
import oracle.maf.impl.authentication.AuthenticationPlatformUtility;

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

    @Before
    public void launch() throws Exception {
        // each run of the app on a device is a new process, where the key store file is that run's
        Field keyStoreFile = MafKeyStore.class.getDeclaredField("KEYSTORE_FILE");
        keyStoreFile.setAccessible(true);
        keyStoreFile.set(null, new File(RuntimeEnvironment.getApplication().getFilesDir(), "mafcerts.jks"));
        controller = ContainerLaunchTest.launch();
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

    public static SecurityContext signIn(String user, String password) throws Exception {
        idleUntil(() -> SecurityContextManager.getActiveSecurityContext() != null &&
                        SecurityContextManager.getActiveSecurityContext().isIdmSetupComplete());
        Map<String, String> credentials = new HashMap<String, String>();
        credentials.put("OMUsername", user);
        credentials.put("OMPassword", password);
        SecurityContext context = SecurityContextManager.getActiveSecurityContext();
        context.login(credentials);
        return context;
    }

    private static void listProjects() {
        AdfmfContainerUtilities.invokeJavaMethod("MyProjects", "oracle.apps.pa.mobile.managedBeans.ProjectsBean", "beforeProjectList");
    }

    /**
     * J1 from the app's start: the secured default feature asks for the sign-in, which the login
     * page answers; the list then comes from the ERP server in the sign-in's session. A wrong
     * password gives no session, and logging out ends it.
     */
    @Test
    public void signedInUserListsProjectsUntilLogout() throws Exception {
        AuthenticationPlatform erp = AuthenticationPlatformUtility.lookupByCredentialStoreKey("EBSRestConn");
        signIn("pm_user", "wrong");
        Thread.sleep(500);
        assertTrue(erp.getSessionCookies().isEmpty());

        signIn("pm_user", "welcome1");
        idleUntil(() -> !erp.getSessionCookies().isEmpty());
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
