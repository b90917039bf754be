/*
 * Checks what Utility.getResourceString returns from the shared bundles when the bundle or the key
 * is missing, with and without arguments.
 */
package oracle.adfmf.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void resourceStringsFallBackToTheKeyAndFormatOnlyWithArguments() {
        // A missing bundle, or a key missing from a bundle, gives back the key itself.
        assertEquals("ADF-MF-1", Utility.getResourceString("no.such.Bundle", "ADF-MF-1", new Object[] { "x" }));
        assertEquals("ADF-MF-1", Utility.getResourceString("oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-1"));
        // Without arguments, the pattern comes back unformatted, with {0} still in it.
        assertEquals("The argument {0} must not be null or empty.",
                     Utility.getResourceString("oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11073"));
        // With arguments, the pattern is formatted; this message uses only the first argument.
        assertEquals("Configuration version 2.1 could not be activated.",
                     Utility.getResourceString("oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11077",
                                               new Object[] { "2.1", "java.io.IOException" }));
    }

    @Test
    public void javaScriptTemplateCallsTheFunctionWithTheJsonArguments() {
        // The quote and braces are inside an argument, so they are inserted as written. The
        // template gives the function name, the argument text in parentheses, and then ";".
        assertEquals("adf.mf.api.f(1,\"it's {a}\",{\"b\":[2]});",
                     Utility.getResourceString("oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40033",
                                               new Object[] { "adf.mf.api.f", "1,\"it's {a}\",{\"b\":[2]}" }));
    }
}
