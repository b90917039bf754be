/*
 * Checks, under Robolectric, that staging and activating version 2.0 from a local delivery server,
 * then stopping and relaunching the container, leaves the app running 2.0. The served directory
 * holds catalogs/2.0 with the shipped application metadata, its version rewritten. The first
 * launch must report 1.0. The second launch follows a simulated app update and must report 2.0,
 * run from storage/active, and not serve the file the update overwrote.
 */
package oracle.adfmf.config.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oracle.dalvik.javalauncher.JavaLauncher;

import configdelivery.DeliveryServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import oracle.adfmf.Container;
import oracle.adfmf.ContainerLaunchTest;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.request.NativeToEmbeddedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A version staged and activated through the configuration service is what the app runs after the
 * restart the activation asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivatedVersionTest {
    @Test
    public void restartRunsTheActivatedVersion() throws Exception {
        File server = Files.createTempDirectory("versions").toFile();
        File published = new File(server, "catalogs/2.0/adf/META-INF/maf-application.json");
        published.getParentFile().mkdirs();
        String metadata = new String(Files.readAllBytes(Paths.get("001_oracle/src/main/assets/adf/META-INF/maf-application.json")), UTF_8);
        // The replace matches only the exact text "version": "1.0" with one space; if the shipped
        // file is formatted otherwise, the published copy still says 1.0 and the second launch's
        // version assertion fails.
        Files.write(published.toPath(), metadata.replace("\"version\": \"1.0\"", "\"version\": \"2.0\"").getBytes(UTF_8));
        DeliveryServer delivery = new DeliveryServer(server);
        try {
            ActivityController<Container> first = launch();
            assertEquals("1.0", FeatureContextManagerFactory.getInstance().getApplicationInformation().getVersion());
            ConfigurationServiceImpl csi = new ConfigurationServiceImpl();
            csi.setDeliveryMechanismConfiguration("url", delivery.getUrl());
            // The call must return true for 2.0, and the first container must then begin resetting
            // before the embedded side is told to stop.
            assertTrue(csi.stageAndActivateVersion("2.0"));
            idleUntil(() -> first.get().isResetting());
            NativeToEmbeddedRequest.switchApplicationState("stop");
            // Waits until JavaLauncher no longer reports a java.home property before the first
            // activity is torn down.
            idleUntil(() -> JavaLauncher.getProperty("java.home") == null);
            first.pause().stop().destroy();
            // an update of the app (a new package stamp) installs the new release's assets under the version
            File unpacked = new File(first.get().getApplicationInfo().dataDir, "storage/assets/MyProjects/index.html");
            Files.write(unpacked.toPath(), "earlier release".getBytes(UTF_8));
            // Raising lastUpdateTime by one changes the package stamp named in the comment above,
            // so the second launch sees an updated app.
            shadowOf(first.get().getPackageManager()).getInternalMutablePackageInfo(first.get().getPackageName()).lastUpdateTime++;

            ActivityController<Container> second = launch();
            assertEquals("2.0", FeatureContextManagerFactory.getInstance().getApplicationInformation().getVersion());
            String activeDir = second.get().getActiveDir();
            assertEquals(new File(second.get().getApplicationInfo().dataDir, "storage/active").getPath(), activeDir);
            // The active directory's index.html must differ from the text just written into the
            // unpacked assets, so the activated version's file is the one served.
            assertNotEquals("earlier release", new String(Files.readAllBytes(Paths.get(activeDir, "MyProjects/index.html")), UTF_8));
            second.pause().stop().destroy();
        } finally {
            delivery.stop();
        }
    }

    private static ActivityController<Container> launch() throws Exception {
        return ContainerLaunchTest.launch(ContainerLaunchTest.build(null));
    }

    private static void idleUntil(BooleanSupplier condition) throws Exception {
        // Polls every 20 ms for at most 60 seconds. Between checks it runs the main looper's
        // pending tasks, so work posted to the UI thread can make the condition true. The
        // assertion fails the test once the deadline passes.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
