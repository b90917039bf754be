package oracle.adfmf.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adfmf.Constants;
import oracle.adfmf.framework.message.SystemRequestHandler;
import oracle.adfmf.framework.message.adf.AdfRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.message.adf.AdfResponseHandler;

/**
 * One side's feature contexts, keyed by channel id, and the application information.
 * <p>
 * Channel ids: 0 is the control channel; 1..k are the framework features of
 * Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES in that order; k+1.. are the application's
 * features in the order of the application information's feature list. Both sides derive the
 * same mapping, so a channel needs no separate announcement of its feature.
 */
public abstract class FeatureContextManager implements SystemRequestHandler {
    /** System request type by which the embedded side hands over the application information. */
    public static final String APPLICATION_INFORMATION = "applicationInformation";

    protected final String javaHome;
    protected final Map<Integer, FeatureContext> contexts = new ConcurrentHashMap<Integer, FeatureContext>();
    protected volatile ApplicationInformation applicationInformation;
    protected volatile String currentFeatureContextId;

    protected FeatureContextManager(String javaHome) {
        this.javaHome = javaHome;
    }

    /**
     * Sends the request and waits for its response.
     * @return the response, or null when none came within timeoutMillis
     */
    public static AdfResponse sendAndWait(AdfChannel channel, AdfRequest request, long timeoutMillis) throws InterruptedException {
        AdfResponseHandler handler = new AdfResponseHandler();
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (request) {
            channel.send(2, request, handler, true);
            for (long left = timeoutMillis; handler.getResponse() == null && left > 0; left = deadline - System.currentTimeMillis())
                request.wait(left);
        }
        return handler.getResponse();
    }

    /** Creates the feature context and the AdfChannel of a data channel. */
    public abstract void registerFeatureContext(int index);

    public FeatureContext getFeatureContext(String featureId) {
        int index = getIndex(featureId);
        return index <= 0 ? null : contexts.get(index);
    }

    public ApplicationInformation getApplicationInformation() {
        return applicationInformation;
    }

    public String getDefaultFeatureContextId() {
        ApplicationInformation ai = applicationInformation;
        return ai == null ? null : ai.getDefaultFeature();
    }

    public String getCurrentFeatureContextId() {
        return currentFeatureContextId;
    }

    void setCurrentFeatureContextId(String featureId) {
        currentFeatureContextId = featureId;
    }

    /** The channel id of a feature, or -1 when the feature is unknown. */
    public int getIndex(String featureId) {
        if (featureId == null)
            return -1;
        String[] fw = Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES;
        for (int i = 0; i < fw.length; i++)
            if (fw[i].equals(featureId))
                return i + 1;
        ApplicationInformation ai = applicationInformation;
        if (ai != null) {
            String[] ids = ai.getAllFeatureIds();
            for (int i = 0; i < ids.length; i++)
                if (featureId.equals(ids[i]))
                    return fw.length + 1 + i;
        }
        return -1;
    }

    /** The feature id of a channel id, or null when not known (yet). */
    public String getFeatureId(int index) {
        String[] fw = Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES;
        if (index >= 1 && index <= fw.length)
            return fw[index - 1];
        ApplicationInformation ai = applicationInformation;
        if (ai != null && index > fw.length) {
            String[] ids = ai.getAllFeatureIds();
            if (index - fw.length - 1 < ids.length)
                return ids[index - fw.length - 1];
        }
        return null;
    }

    /** Number of data channels: the framework features and the application's features. */
    protected int getChannelCount() {
        ApplicationInformation ai = applicationInformation;
        return Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES.length + (ai == null ? 0 : ai.getAllFeatureIds().length);
    }

    FeatureInformation getFeatureInformation(String featureId) {
        ApplicationInformation ai = applicationInformation;
        if (ai == null || featureId == null)
            return null;
        for (Object o : ai.getFeatures()) {
            FeatureInformation fi = (FeatureInformation)o;
            if (featureId.equals(fi.getId()))
                return fi;
        }
        return null;
    }
}
