/*
 * Checks how CvmProperties reads jvm/lib/maf.properties under a given directory and keeps one
 * shared instance. load writes the file into a temporary folder and clears the singleton, so each
 * test parses its own content. The After method clears the singleton again, along with the
 * command-line debug-port override, so neither carries into the next test.
 */
package oracle.adfmf.container.metadata.cvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.adfmf.util.CommandLine;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CvmPropertiesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The file is written as ISO-8859-1, the encoding of properties files.
     */
    private CvmProperties load(String content) throws Exception {
        File lib = tmp.newFolder("jvm", "lib");
        Files.write(new File(lib, "maf.properties").toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        reset();
        return CvmProperties.getActiveConfig(tmp.getRoot().getAbsolutePath());
    }

    @After
    public void reset() throws Exception {
        // The singleton field is cleared by reflection; otherwise getActiveConfig would return the
        // instance an earlier test built.
        Field instance = CvmProperties.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CommandLine.setProperty("maf.properties.java.debug.port", null);
    }

    @Test
    public void readsMafPropertiesUnderTheActiveDirectory() throws Exception {
        CvmProperties p = load("# JVM settings\n"
                               + "java.commandline.argument=-Xmx256m\n"
                               + "java.debug.enabled= TRUE \n"
                               + "java.commandline.argument=-Dhttps.protocols=TLSv1.2\n"
                               + "java.debug.port=8000\n"
                               + "java.commandline.argument=-Dhttps.cipherSuites=A,B\n"
                               + "application.controller=  \n");
        // Repeated java.commandline.argument lines all survive, in file order. A padded " TRUE "
        // still reads as true, and a blank controller name falls back to ApplicationController.
        assertEquals(Arrays.asList("-Xmx256m", "-Dhttps.protocols=TLSv1.2", "-Dhttps.cipherSuites=A,B"),
                     p.getArguments());
        assertTrue(p.getJavaDebugEnabled());
        assertFalse(p.getJavaScriptDebugEnabled());
        assertEquals(8000, p.getJavaDebugPort());
        assertEquals("ApplicationController", p.getAppControllerName());
        // Later calls return the same instance even for another directory.
        assertTrue(p == CvmProperties.getActiveConfig("/elsewhere"));

        // The command-line property overrides the file's port and is read on each call, so it
        // takes effect after the object was built: 9001 instead of 8000.
        CommandLine.setProperty("maf.properties.java.debug.port", "9001");
        assertEquals(9001, p.getJavaDebugPort());
    }

    @Test
    public void debugPortIsZeroUnlessDebuggingIsEnabled() throws Exception {
        CvmProperties p = load("java.debug.port=8000\njavascript.debug.enabled=true\napplication.controller=Ctl\n");
        // The port reads 0 because java.debug.enabled is not set, even though the file gives 8000.
        assertEquals(0, p.getJavaDebugPort());
        assertTrue(p.getJavaScriptDebugEnabled());
        assertEquals("Ctl", p.getAppControllerName());
    }

    @Test
    public void aMissingFileGivesDefaults() throws Exception {
        // No file is written here, so reading the empty folder gives the defaults.
        reset();
        CvmProperties p = CvmProperties.getActiveConfig(tmp.getRoot().getAbsolutePath());
        assertTrue(p.getArguments().isEmpty());
        assertEquals(0, p.getJavaDebugPort());
        assertEquals("ApplicationController", p.getAppControllerName());
    }
}
