/*
 * Attaches a capturing handler to the shared framework logger at FINE and checks what Trace
 * writes. A bundle key is resolved and formatted into the message, a plain message keeps its
 * parameters, and a throwable is logged at SEVERE with its stack on standard error. Null class
 * arguments raise localized errors, and a null logger records nothing.
 */
package oracle.adfmf.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.adfmf.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TraceTest {
    /**
     * The logger is shared, so attach and detach set and undo its level and handler around each
     * test.
     */
    private final Logger logger = Utility.FrameworkLogger;
    private final List<LogRecord> records = new ArrayList<LogRecord>();
    private final Handler handler = new Handler() {
        public void publish(LogRecord r) { records.add(r); }
        public void flush() { }
        public void close() { }
    };

    @Before
    public void attach() {
        // FINE lets SEVERE, INFO and FINE through but drops FINEST, which the first test relies
        // on.
        logger.setLevel(Level.FINE);
        logger.addHandler(handler);
    }

    @After
    public void detach() {
        logger.removeHandler(handler);
        // A null level makes the logger inherit its parent's level again.
        logger.setLevel(null);
    }

    @Test
    public void bundleMessagesAreResolvedFormattedAndWrittenForTheCaller() {
        // The bundle form resolves the key and formats it with the arguments before logging, so
        // the record has no parameters left.
        Trace.log(logger, Level.SEVERE, TraceTest.class, "caller",
                  "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11074", new Object[] { "MyProjects" });
        Trace.logInfo(logger, TraceTest.class, "caller", "oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40010",
                      new Object[] { 3 });
        // FINEST is below the logger's FINE level, so this record is dropped and only two arrive.
        Trace.log(logger, Level.FINEST, TraceTest.class, "caller", "dropped {0}", new Object[] { 1 });

        assertEquals(2, records.size());
        LogRecord first = records.get(0);
        assertEquals(Level.SEVERE, first.getLevel());
        assertEquals("No feature with the id MyProjects was found.", first.getMessage());
        assertNull(first.getParameters());
        // The source class and method come from the arguments passed to Trace.
        assertEquals(TraceTest.class.getName(), first.getSourceClassName());
        assertEquals("caller", first.getSourceMethodName());
        assertEquals("Control channel 3 established.", records.get(1).getMessage());
    }

    @Test
    public void plainMessagesKeepTheirParametersForTheFormatter() {
        // A plain message keeps {0} and passes the argument as a parameter; an empty argument
        // array leaves the parameters null.
        Trace.log(logger, Level.FINE, TraceTest.class, "m", "value {0}", new Object[] { "x" });
        Trace.log(logger, Level.FINE, TraceTest.class, "m", "no params", new Object[0]);
        assertEquals("x", records.get(0).getParameters()[0]);
        assertNull(records.get(1).getParameters());
    }

    @Test
    public void aThrowableIsLoggedAsSevereWithItsStackOnStandardError() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Standard error is captured with auto-flush and restored in finally, so later output
        // still reaches the console.
        System.setErr(new PrintStream(captured, true));
        try {
            Trace.log(logger, TraceTest.class, "fail", new IllegalStateException("boom"));
        } finally {
            System.setErr(err);
        }
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        // The message is the throwable's toString.
        assertEquals("java.lang.IllegalStateException: boom", records.get(0).getMessage());
        assertTrue(captured.toString().contains("at " + TraceTest.class.getName()));
    }

    @Test
    public void nullArgumentsGetLocalizedErrors() {
        try {
            // The (Class) cast picks the overload that takes the bundle's class, and a null class
            // is rejected with a localized message.
            Trace.log(logger, Level.INFO, TraceTest.class, "m", (Class) null, "k", null);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertEquals("The class that holds the resource bundle must not be null.", e.getMessage());
        }
        try {
            // A null calling class is rejected in the same way.
            Trace.log(logger, Level.INFO, null, "m", "text", (Object[]) null);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertEquals("The calling class must not be null.", e.getMessage());
        }
        // A null logger is ignored without an exception, and no record reaches the handler.
        Trace.log((Logger) null, Level.INFO, TraceTest.class, "m", "text", (Object[]) null);
        assertTrue(records.isEmpty());
    }
}
