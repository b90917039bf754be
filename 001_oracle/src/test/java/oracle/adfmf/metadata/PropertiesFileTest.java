/*
 * Checks that PropertiesFile, pointed at a temporary file by overriding getPropertiesFilePath,
 * keeps every value of a repeated key in file order. It parses with the java.util.Properties
 * syntax, while getProperties keeps only the last value of each key.
 */
package oracle.adfmf.metadata;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void repeatedKeysKeepEveryValueInFileOrderWithPropertiesSyntax() throws Exception {
        final File file = tmp.newFile("a.properties");
        // The file is written in ISO-8859-1. It has comments that start with # or ! after blanks,
        // ":" and blank separators, a backslash continuation, escapes, a unicode escape and a key
        // with no value.
        Files.write(file.toPath(), ("k=first\n"
                                    + "  # k=commented\n"
                                    + "! k=also commented\n"
                                    + "other : x\n"
                                    + "k = second \\\n"
                                    + "    continued\n"
                                    + "k:c\\:d\\\\\n"
                                    + "k=\\u00e9\n"
                                    + "k\n").getBytes(StandardCharsets.ISO_8859_1));
        PropertiesFile pf = new PropertiesFile() {
            protected String getPropertiesFilePath() {
                return file.getAbsolutePath();
            }
        };
        // "second \" joined with "    continued" drops the next line's leading blanks and gives
        // "second continued". "c\:d\\" unescapes to c:d\, and a bare "k" gives "".
        assertEquals(Arrays.asList("first", "second continued", "c:d\\", "\u00e9", ""), pf.getValuesForKey("k"));
        assertEquals("", pf.getProperties().getProperty("k"));
        assertEquals("x", pf.getProperties().getProperty("other"));
        // A key that is absent gives an empty list, not null.
        assertEquals(Arrays.asList(), pf.getValuesForKey("absent"));
    }
}
