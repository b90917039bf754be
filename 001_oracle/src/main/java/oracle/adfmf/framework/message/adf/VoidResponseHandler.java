/*
 * Logs a failed response at warning level, naming the feature, and does nothing else.
 */
package oracle.adfmf.framework.message.adf;

import java.util.logging.Level;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * For requests whose answer nobody uses: an error answer is logged, anything else dropped.
 */
public class VoidResponseHandler extends AdfResponseHandler {
    /**
     * Used only to put the feature id into the log text.
     */
    private final FeatureContext featureContext;

    public VoidResponseHandler(FeatureContext featureContext) {
        this.featureContext = featureContext;
    }

    @Override
    public void process() {
        // The level is checked before logging so the argument array is built only when warnings
        // are logged; a missing or successful response is skipped.
        if (response != null && response.isError() && Utility.FrameworkLogger.isLoggable(Level.WARNING))
            Trace.log(Utility.FrameworkLogger, Level.WARNING, VoidResponseHandler.class, "process",
                      "Request on feature {0} failed: {1}", new Object[] { featureContext.getId(), response.getBody() });
    }
}
