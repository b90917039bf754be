package oracle.adfmf.framework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.exception.UnhandledAdfMessageException;
import oracle.adfmf.framework.message.ApplicationRequestHandler;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.feature.LifeCycleStateModel;

/**
 * One side's state of a feature: the channel its requests travel on and its lifecycle state. Its
 * index is its channel id (see FeatureContextManager for the mapping to feature ids).
 */
public class FeatureContext implements ApplicationRequestHandler, FeatureContextAccessor {
    protected final FeatureContextManager manager;
    protected final int index;
    protected AdfChannel channel;
    protected int currentState = LifeCycleStateModel.INITIALIZATION;
    private ExecutorService worker;

    protected FeatureContext(FeatureContextManager manager, int index) {
        this.manager = manager;
        this.index = index;
    }

    /** The feature the native side shows now, or null before one is activated. */
    public static String getCurrentFeatureId() {
        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        return fcm == null ? null : fcm.getCurrentFeatureContextId();
    }

    public String getId() {
        return manager.getFeatureId(index);
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        FeatureInformation fi = manager.getFeatureInformation(getId());
        return fi == null ? getId() : fi.getName();
    }

    public Integer getCurrentState() {
        return currentState;
    }

    public AdfChannel getAdfChannel() {
        return channel;
    }

    void setAdfChannel(AdfChannel channel) {
        this.channel = channel;
    }

    public AdfResponse handle(AdfApplicationRequest request) throws AdfException {
        throw new UnhandledAdfMessageException(request.getHeader().getReferenceId(), request.getHeader().getType());
    }

    /**
     * Runs the work on this context's own worker thread, in the order given, so the channel's
     * listener thread stays free for the round trips the work may need.
     */
    protected synchronized void execute(Runnable work) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, FeatureContext.this.getClass().getSimpleName() + "-" + index);
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        worker.execute(work);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + index + ", " + getId() + "]";
    }
}
