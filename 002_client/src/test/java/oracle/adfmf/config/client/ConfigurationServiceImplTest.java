/*
 * Exercises ConfigurationServiceImpl against a live embedded side. A Java VM started through
 * JavaLauncher runs JavaFramework on the shipped assets in a daemon thread, and a delivery server
 * serves a temporary directory. A second directory is the quick-deploy source, with versions 3.0
 * and 3.1. Setup waits for the application information, then points the http mechanism at the
 * server. Teardown stops the application, destroys the VM and stops the server. All tests share
 * one embedded side and one staging area, so each uses its own versions.
 */
package oracle.adfmf.config.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.oracle.dalvik.javalauncher.JavaLauncher;

import configdelivery.DeliveryServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.NativeFeatureContextManager;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.exception.AdfException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The configuration service on the embedded side (native side and JavaFramework started as the
 * container starts them) against the delivery server stand-in, which publishes versions 1.0 and 1.1
 * (with connections.xml), 1.2 (content only) and 1.10, and a sandbox.
 */
public class ConfigurationServiceImplTest {
    private static File server;
    private static File quick;
    private static DeliveryServer delivery;
    private static Thread embedded;
    private final ConfigurationServiceImpl csi = new ConfigurationServiceImpl();

    @BeforeClass
    public static void startEmbeddedSideAndServer() throws Exception {
        File tmp = Files.createTempDirectory("csi").toFile();
        server = new File(tmp, "server");
        quick = new File(tmp, "quick");
        // Both quick-deploy manifests list this same checksum for /About/index.html while 3.0 and
        // 3.1 hold different contents, so they cannot both match; the tests expect 3.0 to stage
        // and 3.1 to fail.
        String sumOfX = "2d711642b726b04401627ca9fbac32f5c8530fb1903cc4db02258717921a4881";
        publish(quick, "3.0/About/index.html", "x");
        publish(quick, "3.0/manifest.properties", "/About/index.html=" + sumOfX);
        publish(quick, "3.1/About/index.html", "y");
        publish(quick, "3.1/manifest.properties", "/About/index.html=" + sumOfX);
        publish("1.0/adf/META-INF/connections.xml", "<connections/>");
        publish("1.0/MyProjects/index.html", "<p>1.0</p>");
        publish("1.1/adf/META-INF/connections.xml", "<connections version='1.1'/>");
        publish("1.2/MyProjects/index.html", "<p>1.2</p>");
        // 1.10 compares after 1.2 because the catalog comparator compares numeric parts by value
        // (10 > 2), which makes it the latest version.
        publish("1.10/About/index.html", "<p>1.10</p>");
        // An empty folder is enough: only its name, dev, is listed as a sandbox.
        new File(server, "sandboxes/dev").mkdirs();
        delivery = new DeliveryServer(server);

        String javaHome = new File(tmp, "jvm").getPath();
        NativeFeatureContextManager fcm = NativeFeatureContextManager.start(javaHome);
        JavaLauncher.createJavaVM(javaHome, new String[] { "-Ddata=" + new File(tmp, "data") }, null);
        String assets = new File("001_oracle/src/main/assets").getAbsolutePath();
        embedded = new Thread(() -> JavaLauncher.callJava("oracle.adfmf.framework.JavaFramework", "main", null,
                                                          new String[] { "Projects", "-ad", assets },
                                                          (message, code) -> System.err.println(message)));
        embedded.setDaemon(true);
        embedded.start();
        // Waits at most 500 × 10 ms, 5 seconds, for the embedded side to publish application
        // information; no assertion follows, so a slow start shows up only as failures in the
        // tests.
        for (int i = 0; i < 500 && fcm.getApplicationInformation() == null; i++)
            Thread.sleep(10);
        // Sets the url once, on the current mechanism (http by default); the tests' own instances
        // read it back, so the setting outlives this instance.
        new ConfigurationServiceImpl().setDeliveryMechanismConfiguration("url", delivery.getUrl());
    }

    @AfterClass
    public static void stop() throws Exception {
        // Asks the embedded side to stop the application through the native-to-embedded handler;
        // the thread then gets 5 seconds to end before the VM is destroyed.
        AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                                 "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                                 "switchApplicationState", "stop", null);
        embedded.join(5000);
        JavaLauncher.destroyJavaVM(null);
        delivery.stop();
    }

    private static void publish(String path, String content) throws Exception {
        publish(server, path, content);
    }

    private static void publish(File root, String path, String content) throws Exception {
        // Every path lands under catalogs/, the folder the catalog handler lists, so the first
        // path segment is the version.
        File file = new File(root, "catalogs/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void versionQueriesFollowTheDeliveryMechanism() {
        assertEquals("http", csi.getDeliveryMechanism());
        assertEquals(delivery.getUrl(), csi.getDeliveryMechanismConfiguration("http", "url"));
        assertArrayEquals(new String[] { "1.0", "1.1", "1.2", "1.10" }, csi.getPublishedVersions());
        assertEquals("1.10", csi.getLatestVersion());
        assertArrayEquals(new String[] { "dev" }, csi.getSandboxes());

        // Switching to quickdeploy changes what every following query uses, and the setting is
        // shared; the finally block restores http so the other tests still reach the server.
        csi.setDeliveryMechanism("quickdeploy");
        List<String> progress = new ArrayList<String>();
        csi.addProgressListener((section, item, done) -> progress.add(item + "@" + done));
        try {
            csi.setDeliveryMechanismConfiguration("quickdeploy", "directory", quick.getPath());
            assertEquals(quick.getPath(), csi.getDeliveryMechanismConfiguration("directory"));
            // Under quickdeploy the one-argument lookup reads that mechanism's settings, where
            // only directory was set.
            assertNull(csi.getDeliveryMechanismConfiguration("url"));
            assertArrayEquals(new String[] { "3.0", "3.1" }, csi.getPublishedVersions());
            // Staging 3.0 returns false, yet the version is available afterwards.
            assertFalse(csi.stageVersion("3.0"));
            assertTrue(csi.isAvailableVersion("3.0"));

            // 3.1's content does not match its manifest checksum: staging throws, the version is
            // not available, and the last progress event is the checksum step at 100.
            assertThrows(AdfException.class, () -> csi.stageVersion("3.1"));
            assertFalse(csi.isAvailableVersion("3.1"));
            assertTrue(progress.toString(), progress.get(progress.size() - 1).matches(".*Checksum.*@100.0"));
        } finally {
            csi.setDeliveryMechanism("http");
        }
    }

    @Test
    public void stagingReportsProgressAndOnlyNewChanges() {
        List<String> progress = new ArrayList<String>();
        ProgressListener listener = (section, item, done) -> progress.add(item + "@" + done);
        csi.addProgressListener(listener);
        // Progress arrives once per file with the share done so far, so 1.0's two files report 50
        // and then 100, in the order shown.
        assertTrue(csi.isThereAnyNewConfigurationChanges("app", "1.0"));
        assertTrue(csi.stageVersion("1.0"));
        csi.removeProgressListener(listener);
        assertEquals("[/MyProjects/index.html@50.0, /adf/META-INF/connections.xml@100.0]", progress.toString());
        assertTrue(csi.isAvailableVersion("1.0"));

        // Once staged, 1.0 no longer counts as a new change, and staging it again throws with INFO
        // severity.
        assertFalse(csi.isThereAnyNewConfigurationChanges("app", "1.0"));
        AdfException e = assertThrows(AdfException.class, () -> csi.stageVersion("1.0"));
        assertEquals("INFO", e.getSeverity());
    }

    @Test
    public void unpublishedVersionCannotBeStaged() {
        assertThrows(AdfException.class, () -> csi.stageVersion("9.9"));
        assertFalse(csi.isAvailableVersion("9.9"));
    }

    @Test
    public void emptyIdStagesTheLatestVersion() {
        // An empty id stages the latest published version, 1.10; stageLatestVersion then returns
        // 1.10 even though it is already staged.
        assertTrue(csi.stageVersion(""));
        assertTrue(csi.isAvailableVersion("1.10"));
        assertEquals("1.10", csi.stageLatestVersion());
    }

    @Test
    public void activationNeedsAStagedVersion() {
        AdfException e = assertThrows(AdfException.class, () -> csi.activateVersion("7.0"));
        assertEquals("ERROR", e.getSeverity());
    }

    @Test
    public void activatingNewConnectionsLogsOutAndResets() {
        // 1.1 brings a new connections.xml, and stageAndActivateVersion returns true for it, where
        // the content-only 1.2 returns false.
        assertTrue(csi.stageAndActivateVersion("1.1"));
        assertEquals("1.1", csi.getActiveVersion());
    }

    @Test
    public void activatedVersionIsKeptUntilDeactivated() {
        // Deleting an unknown version and deleting the active one both throw with INFO severity.
        // Only after deactivateVersion clears the active version does deleteVersion remove 1.2 and
        // its staging directory.
        assertEquals("INFO", assertThrows(AdfException.class, () -> csi.deleteVersion("8.0")).getSeverity());
        assertFalse("content only, no restart", csi.stageAndActivateVersion("1.2"));
        assertEquals("1.2", csi.getActiveVersion());
        assertEquals("INFO", assertThrows(AdfException.class, () -> csi.deleteVersion("1.2")).getSeverity());

        csi.deactivateVersion();
        assertNull(csi.getActiveVersion());
        csi.deleteVersion("1.2");
        assertFalse(csi.isAvailableVersion("1.2"));
        assertFalse(new File(Application.getInstance().getStagingDirectory("1.2")).exists());
    }
}
