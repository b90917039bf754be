/*
 * On a fresh Robolectric application, checks that the assets still need installing and that the
 * metadata file is absent. It then checks that installAppData writes the app metadata and the
 * MyProjects page under the assets storage directory and clears the need for another install.
 */
package oracle.adfmf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetUnpackerTest {
    @Test
    public void installsTheAppDataOnTheFirstStartOnly() {
        Application app = (Application)RuntimeEnvironment.getApplication();
        File metadata = new File(JavaStarter.getAssetsStorageDir(app), "adf/META-INF/maf-application.json");
        assertTrue(AssetUnpacker.needsAssetsInstall(app));
        assertFalse(metadata.exists());

        AssetUnpacker.installAppData(app);

        assertTrue(metadata.isFile());
        assertTrue(new File(JavaStarter.getAssetsStorageDir(app), "MyProjects/index.html").isFile());
        assertFalse(AssetUnpacker.needsAssetsInstall(app));
    }
}
