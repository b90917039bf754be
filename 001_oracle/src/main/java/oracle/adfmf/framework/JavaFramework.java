package oracle.adfmf.framework;

import com.oracle.dalvik.javalauncher.JavaLauncher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.model.ELEnvironment;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * The embedded side's main class, started by JavaStarter through the Java launcher with
 * [applicationLabel, -lp, loggingProperties, -scp, appControllerDir, -ad, activeDir]. It reads the
 * application metadata, opens the channels, runs the application lifecycle listener's start() and
 * activate(), hands the application information to the native side and returns once "stop" is answered.
 */
public class JavaFramework {
    /** The application metadata, relative to the active directory. */
    public static final String APPLICATION_METADATA = "adf/META-INF/maf-application.json";
    /** The page's function that AdfmfJavaUtilities.flushDataChangeEvent calls with the changed EL expressions. */
    public static final String DATA_CHANGE_FUNCTION = "adf.mf.internal.api.onDataChange";

    public static void main(String[] args) throws Exception {
        String activeDir = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("-ad".equals(args[i]))
                activeDir = args[i + 1];
        }
        File metadata = new File(activeDir, APPLICATION_METADATA);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(metadata.toPath()), StandardCharsets.UTF_8));
        ApplicationInformationImpl ai = new ApplicationInformationImpl(json);
        if (Utility.FrameworkLogger.isLoggable(Level.INFO))
            Trace.log(Utility.FrameworkLogger, Level.INFO, JavaFramework.class, "main", "Starting application {0} from {1}",
                      new Object[] { ai.getId(), metadata });

        EmbeddedFeatureContextManager fcm = EmbeddedFeatureContextManager.start(JavaLauncher.getProperty("java.home"), ai);
        ELEnvironment.getInstance().init(new File(activeDir));
        ELEnvironment.getInstance().setDataChangeSink(changes -> AdfmfContainerUtilities.invokeContainerJavaScript(
            AdfmfJavaUtilities.getFeatureId(), DATA_CHANGE_FUNCTION, changes));
        fcm.createApplicationLifecycleListener(json.optString("lifecycleListener", null));
        fcm.invokeApplicationLifecycle("start");
        // the app starts active; later the container's resumes and pauses switch it
        fcm.invokeApplicationLifecycle("activate");
        fcm.sendApplicationInformation();
        fcm.awaitStop();
    }
}
