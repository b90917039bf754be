/*
 * Plain JUnit checks of JavaStarter's path helpers, with no Robolectric runner. The storage paths
 * are derived as strings from a data directory such as "/d". The CPU library directory counts only
 * when it is a real directory. The user jar list takes only the top-level files of a folder and is
 * empty for a missing folder.
 */
package oracle.adfmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaStarterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storageDirectoriesHangOffTheDataDirectory() {
        assertEquals("/d/storage", JavaStarter.getStorageDirRoot("/d"));
        assertEquals("/d/storage/jvm", JavaStarter.getJvmStorageDir("/d"));
        assertEquals("/d/storage/jvm/lib", JavaStarter.getJvmLibStorageDir("/d"));
        assertEquals("/d/storage/assets", JavaStarter.getAssetsStorageDir("/d"));
        // The last path element comes from getCpuSubdir, so the test does not fix which CPU is
        // expected.
        assertEquals("/d/storage/jvm/lib/" + JavaStarter.getCpuSubdir(), JavaStarter.getJvmLibCpuStorageDir("/d"));
    }

    @Test
    public void cpuLibDirectoryCountsOnlyWhenItIsADirectory() throws Exception {
        String data = tmp.getRoot().getPath();
        File cpuDir = new File(JavaStarter.getJvmLibCpuStorageDir(data));
        assertFalse(JavaStarter.doesJvmLibCpuStorageDirExist(data));
        cpuDir.getParentFile().mkdirs();
        // A plain file at the CPU directory's path must not count as the directory existing.
        cpuDir.createNewFile();
        assertFalse(JavaStarter.doesJvmLibCpuStorageDirExist(data));
        cpuDir.delete();
        cpuDir.mkdir();
        assertTrue(JavaStarter.doesJvmLibCpuStorageDirExist(data));
    }

    @Test
    public void userJarsAreTheTopLevelFilesEachPrefixedWithAColon() throws Exception {
        File a = tmp.newFile("a.jar");
        File b = tmp.newFile("b.zip");
        // A jar in a subfolder must be left out of the list.
        new File(tmp.newFolder("sub"), "c.jar").createNewFile();
        String jars = JavaStarter.getUserJars(tmp.getRoot().getPath());
        assertTrue(jars.startsWith(":"));
        // Compared as sets, so the order of the entries is not checked.
        assertEquals(new HashSet<String>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())),
                     new HashSet<String>(Arrays.asList(jars.substring(1).split(":"))));
        // A missing folder gives an empty string, not a lone colon.
        assertEquals("", JavaStarter.getUserJars(new File(tmp.getRoot(), "missing").getPath()));
    }
}
