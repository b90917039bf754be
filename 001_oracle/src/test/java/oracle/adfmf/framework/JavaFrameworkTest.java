/*
 * Runs the embedded framework in a VM that JavaLauncher creates, on a thread of its own, while the
 * test thread acts as the native side. NativeFeatureContextManager is started first under the same
 * javaHome name so that the framework can register its application information with it. The test
 * polls until that information appears, then calls Java methods in named features, has the
 * embedded side ask the native side to change feature, and sends the "active" and then the "stop"
 * state. After "stop" the framework's main must return JL_OK before the VM is destroyed.
 */
package oracle.adfmf.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oracle.dalvik.javalauncher.JavaLauncher;
import com.oracle.dalvik.javalauncher.JavaLauncherCallback;

import java.io.File;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.exception.AdfException;

import org.junit.Test;

/**
 * The embedded side started as JavaStarter starts it, answering the native side's calls.
 */
public class JavaFrameworkTest {
    @Test
    public void nativeSideCallsTheEmbeddedSideUntilStop() throws Exception {
        final String javaHome = "java-framework-test";
        NativeFeatureContextManager fcm = NativeFeatureContextManager.start(javaHome);
        assertEquals(JavaLauncher.JL_OK, JavaLauncher.createJavaVM(javaHome, new String[] { "-Dmaf.disableLogging=true" }, null));
        final String activeDir = new File("001_oracle/src/main/assets").getAbsolutePath();
        // A one-element array lets the anonymous Runnable store callJava's return code; -99 is
        // only the value it holds until callJava returns.
        final int[] rc = { -99 };
        Thread vm = new Thread(new Runnable() {
            public void run() {
                // callJava blocks until JavaFramework.main returns, which this test expects only
                // after the "stop" state below. The callback prints any launcher error to standard
                // error.
                rc[0] = JavaLauncher.callJava("oracle.adfmf.framework.JavaFramework", "main", null,
                                              new String[] { "Projects", "-ad", activeDir }, new JavaLauncherCallback() {
                        public void callback(String errormsg, int errorcode) {
                            System.err.println(errormsg);
                        }
                    });
            }
        });
        vm.start();
        // Polls for at most 600 × 50 ms = 30 s, until the framework has handed its application
        // information to the manager.
        for (int i = 0; i < 600 && fcm.getApplicationInformation() == null; i++)
            Thread.sleep(50);

        ApplicationInformation ai = FeatureContextManagerFactory.getInstance().getApplicationInformation();
        assertNotNull(ai);
        assertEquals("MyProjects", fcm.getDefaultFeatureContextId());
        assertTrue(((NativeFeatureContext)fcm.getFeatureContext("About")).isAvailable());

        assertEquals("ff", AdfmfContainerUtilities.invokeJavaMethod("MyProjects", "java.lang.Integer", "toHexString", 255));
        assertEquals(3, AdfmfContainerUtilities.invokeJavaMethod("About", "java.lang.Math", "max", 3, 2));
        try {
            // A NumberFormatException thrown by the embedded method reaches this side as an
            // AdfException whose message quotes the bad input.
            AdfmfContainerUtilities.invokeJavaMethod("About", "java.lang.Integer", "parseInt", "x");
            fail();
        } catch (AdfException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("\"x\""));
        }

        // and the embedded side calls the native side back, e.g. to go to another feature
        assertEquals("7", AdfmfContainerUtilities.requestNative("java.lang.String", "valueOf", true, 7));
        // The "_NATIVE_TO_EMBEDDED_FEATURE_" id addresses the framework's request handler, not a
        // user feature. requestGotoFeature makes the embedded side ask the native side to switch,
        // so the switch happens later and is polled for below, again for at most 30 s.
        AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_", "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                                 "requestGotoFeature", "About");
        for (int i = 0; i < 600 && !"About".equals(fcm.getCurrentFeatureContextId()); i++)
            Thread.sleep(50);
        assertEquals("About", fcm.getCurrentFeatureContextId());

        // "active" is sent before "stop". The test expects main to have returned within the 5 s
        // join that follows the stop.
        AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_", "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                                 "switchApplicationState", "active", null);
        AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_", "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                                 "switchApplicationState", "stop", null);
        vm.join(5000);
        assertFalse(vm.isAlive());
        assertEquals(JavaLauncher.JL_OK, rc[0]);
        // The VM is destroyed only after main has returned and its return code has been checked.
        JavaLauncher.destroyJavaVM(null);
    }
}
