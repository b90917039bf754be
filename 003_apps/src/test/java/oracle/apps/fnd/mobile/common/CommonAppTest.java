/*
 * Starts the embedded framework in-process once for all tests. A Java VM is created through
 * JavaLauncher with a temporary data directory, JavaFramework runs the shipped assets on its own
 * thread, and setup waits until the native side sees the application information. Tests drive the
 * app through native-to-embedded requests (state switches and feature changes) and read results
 * through EL and the preference store. Teardown sends the stop state, gives the thread 5 seconds
 * and destroys the VM. All tests share one app and database, so values stored in one test remain
 * for later ones.
 */
package oracle.apps.fnd.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oracle.dalvik.javalauncher.JavaLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.NativeFeatureContextManager;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.contract.adf.NameValuePair;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.apps.fnd.mobile.common.settings.SettingsBean;
import oracle.apps.fnd.mobile.common.util.EulaAction;
import oracle.apps.fnd.mobile.common.util.SettingsAction;
import oracle.apps.fnd.mobile.common.utils.AppsUtil;
import oracle.apps.fnd.mobile.common.utils.PreferenceStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The common app pieces on the embedded side, started as JavaStarter starts it: the embedded
 * framework runs the app's lifecycle listener, whose start opens the local database.
 */
public class CommonAppTest {
    /**
     * These are the feature and handler through which the tests send native-to-embedded requests,
     * as the container would.
     */
    private static final String N2E = "_NATIVE_TO_EMBEDDED_FEATURE_";
    private static final String HANDLER = "oracle.adfmf.request.NativeToEmbeddedRequestHandler";
    private static File dataDir;
    private static Thread vm;

    @BeforeClass
    public static void launch() throws Exception {
        dataDir = Files.createTempDirectory("common-app").toFile();
        final String javaHome = "common-app-test";
        final FeatureContextManager fcm = NativeFeatureContextManager.start(javaHome);
        // The data property points the framework at the temporary directory, where the tests
        // expect app.db and preferences.properties to appear.
        JavaLauncher.createJavaVM(javaHome, new String[] { "-Ddata=" + dataDir }, null);
        final String activeDir = new File("001_oracle/src/main/assets").getAbsolutePath();
        vm = new Thread(() -> JavaLauncher.callJava("oracle.adfmf.framework.JavaFramework", "main", null,
                                                    new String[] { "Projects", "-ad", activeDir }, null));
        vm.start();
        // Polls every 50 ms for at most 600 rounds, 30 seconds; the assertion then stops the class
        // at setup if the app never started.
        for (int i = 0; i < 600 && fcm.getApplicationInformation() == null; i++)
            Thread.sleep(50);
        assertNotNull(fcm.getApplicationInformation());
    }

    @AfterClass
    public static void stop() throws Exception {
        AdfmfContainerUtilities.invokeJavaMethod(N2E, HANDLER, "switchApplicationState", "stop", null);
        vm.join(5000);
        JavaLauncher.destroyJavaVM(null);
    }

    private static Object el(String expression) {
        // Reads the value through an Object expression, so an unset value comes back null rather
        // than the empty text a String expression gives.
        return SettingsAction.getScopeValue(expression, Object.class);
    }

    /** J28, J35, J36: start created the shipped schema; agreeing stores "Y" in the app's database. */
    @Test
    public void eulaIsStoredInTheDatabaseCreatedAtStart() throws Exception {
        // The file existing shows that the lifecycle listener's start opened the database in the
        // data directory.
        assertTrue(new File(dataDir, "app.db").isFile());
        assertFalse(EulaAction.isEulaAgreed());
        new EulaAction().agree();
        assertTrue(EulaAction.isEulaAgreed());
        new EulaAction().disagree();
        // disagree does not clear an earlier agreement: the flag stays set.
        assertTrue(EulaAction.isEulaAgreed());
    }

    /** J29: activation reaches the listener, which brands the app from the projects bundle. */
    @Test
    public void activationSetsTheBrandingName() {
        AdfmfContainerUtilities.invokeJavaMethod(N2E, HANDLER, "switchApplicationState", "active", null);
        assertEquals("Projects", AppsUtil.getELString("#{applicationScope.brandingappname}"));
        assertEquals("Projects", el("#{ebsProjectsBundle.APPLICATION_TITLE}"));
    }

    /** J31, J32: the range defaults to a stored "0"; Done saves what the page entered. */
    @Test
    public void closedIssueRangeIsLoadedAndSaved() {
        assertEquals("0", el("#{SettingsBean.closedIssueRange}"));
        // Both the bean and the store read "0" before any save, so the default was written to the
        // store, not only shown.
        assertEquals("0", PreferenceStore.getPreference(null, "PA", "CLOSED_ISSUE_RANGE", null));
        SettingsAction.setScopeValue("#{SettingsBean.closedIssueRange}", "30", String.class);
        ((SettingsAction) el("#{SettingsAction}")).done();
        assertEquals("30", PreferenceStore.getPreference(null, "PA", "CLOSED_ISSUE_RANGE", null));
        assertEquals("30", el("#{SettingsBean.closedIssueRangeLabel}"));
        assertEquals("30", SettingsAction.retrieveClosedIssueRange());
    }

    /** J33: the login library's application-scope value wins over the stored name. */
    @Test
    public void responsibilityNameFallsBackToThePreference() {
        PreferenceStore.setPreference(null, "CC_LOGIN", "RESP_DISPLAY_NAME", "Project Manager", null);
        assertEquals("Project Manager", el("#{SettingsBean.respDisplayName}"));
        SettingsAction.setScopeValue("#{applicationScope.ResponsibilityAppScopeBean}",
                                     Collections.singletonMap("respDisplayName", "Project Billing"), Object.class);
        assertEquals("Project Billing", el("#{SettingsBean.respDisplayName}"));
        // Removes the application-scope bean so later tests see the stored name again.
        SettingsAction.setScopeValue("#{applicationScope.ResponsibilityAppScopeBean}", null, Object.class);
    }

    /** J34: settings buttons record where the login features were opened from, except Back, and reset them. */
    @Test
    public void settingsNavigationRecordsTheOriginAndResetsTheTarget() {
        String details = "oracle.apps.fnd.mobile.login.ConnectionDetails";
        AdfmfContainerUtilities.invokeJavaMethod(N2E, HANDLER, "requestGotoFeature", details);
        // A page-flow value set in ConnectionDetails, which the final return to that feature must
        // no longer have.
        AppsUtil.setELString("#{pageFlowScope.step}", "2");
        AdfmfContainerUtilities.invokeJavaMethod(N2E, HANDLER, "requestGotoFeature", "oracle.apps.fnd.mobile.common.resp.Settings");
        SettingsBean bean = (SettingsBean) el("#{SettingsBean}");
        AppsUtil.setELString("#{applicationScope.pageFrom}", "elsewhere");
        bean.onButtonClickGoToPrevFeature(null);
        // The back action leaves pageFrom as it was, while the connection-details action records
        // the settings feature as the origin.
        assertEquals("elsewhere", el("#{applicationScope.pageFrom}"));
        bean.onButtonClickGoToConnectionDetails(null);
        assertEquals("oracle.apps.fnd.mobile.common.resp.Settings", el("#{applicationScope.pageFrom}"));
        AdfmfContainerUtilities.invokeJavaMethod(N2E, HANDLER, "requestGotoFeature", details);
        // A null step after reopening shows that the navigation reset the ConnectionDetails flow.
        assertNull(el("#{pageFlowScope.step}"));
    }

    /** J37: scopes, managed beans, preferenceScope as the native side sets it, data control lookup. */
    @Test
    public void expressionScopes() throws Exception {
        AdfmfContainerUtilities.invokeJavaMethod(N2E, HANDLER, "requestGotoFeature", "MyProjects");
        assertEquals("", SettingsAction.getScopeValue("#{pageFlowScope.projectId}", String.class));
        // An unset page-flow value is empty text through a String expression and null through an
        // Object one.
        assertNull(el("#{pageFlowScope.projectId}"));
        assertNull(el("#{noSuchName}"));
        SettingsAction.setScopeValue("#{pageFlowScope.projectId}", 1010, Object.class);
        assertEquals("1010", SettingsAction.getScopeValue("#{pageFlowScope.projectId}", String.class));
        AdfmfContainerUtilities.invokeJavaMethod(N2E, HANDLER, "requestGotoFeature", "About");
        assertEquals("About", AdfmfJavaUtilities.getFeatureId());
        assertNull(el("#{pageFlowScope.projectId}"));
        AdfmfContainerUtilities.invokeJavaMethod(N2E, HANDLER, "requestGotoFeature", "MyProjects");
        // Page-flow values belong to one feature: About does not see projectId, and back in
        // MyProjects the value is the Integer 1010 stored there, not text.
        assertEquals(1010, el("#{pageFlowScope.projectId}"));
        SettingsAction.setScopeValue("#{applicationScope.subject}", "app", String.class);
        SettingsAction.setScopeValue("#{viewScope.subject}", "view", String.class);
        // An unqualified name resolves to the view scope before the application scope.
        assertEquals("view", el("#{subject}"));
        assertEquals("app", el("#{applicationScope.subject}"));
        // The SettingsBean managed bean is the same object whether looked up unqualified or under
        // applicationScope.
        assertSame(el("#{SettingsBean}"), el("#{applicationScope.SettingsBean}"));

        // Sets a preferenceScope value as the native side does, through Model.setValue on a
        // feature. After the flush, the value reads back and is saved in preferences.properties in
        // the data directory.
        AdfmfContainerUtilities.invokeJavaMethod("MyProjects", "oracle.adfmf.framework.api.Model", "setValue",
                                                 new Object[] { new NameValuePair[] {
                                                     new NameValuePair("#{preferenceScope.application.user}", "jdoe") } });
        AdfmfJavaUtilities.flushDataChangeEvent();
        assertEquals("jdoe", el("#{preferenceScope.application.user}"));
        assertTrue(new String(Files.readAllBytes(new File(dataDir, "preferences.properties").toPath()))
                   .contains("application.user=jdoe"));
        try {
            // Invoking a method on an unknown data control must fail with an
            // AdfInvocationException whose message names the data control.
            AdfmfJavaUtilities.invokeDataControlMethod("NoSuchVO", null, "init", null, null, null);
            fail();
        } catch (AdfInvocationException e) {
            assertTrue(e.getMessage().contains("NoSuchVO"));
        }
    }
}
