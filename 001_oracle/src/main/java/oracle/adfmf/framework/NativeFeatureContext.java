package oracle.adfmf.framework;

import oracle.adfmf.Application;
import oracle.adfmf.Constants;
import oracle.adfmf.feature.FrameworkFeatureListener;
import oracle.adfmf.feature.LifeCycleStateModel;
import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.queue.NativeTask;

/**
 * The native side's context of a feature. Activation makes it the manager's current feature; while
 * a container shows the features, its FrameworkFeatureListener follows the lifecycle. The
 * embedded side's GenericInvokeRequests run as NativeTasks on the context's worker thread, which
 * send the answer.
 */
public class NativeFeatureContext extends FeatureContext {
    private FrameworkFeatureListener listener;

    NativeFeatureContext(NativeFeatureContextManager manager, int index) {
        super(manager, index);
    }

    /** Framework features are always available; an application feature as its metadata says. */
    public boolean isAvailable() {
        if (index >= 1 && index <= Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES.length)
            return true;
        FeatureInformation fi = manager.getFeatureInformation(getId());
        return fi != null && fi.isAvailable();
    }

    @Override
    public AdfResponse handle(AdfApplicationRequest request) throws AdfException {
        if (!(request instanceof GenericInvokeRequest))
            return super.handle(request);
        GenericInvokeRequest gir = (GenericInvokeRequest)request;
        final NativeTask task = new NativeTask(getId(), gir.getClassname(), gir.getMethod(), gir.getParameters());
        task.setRequest(request);
        task.setContextAccessor(this);
        execute(new Runnable() {
            public void run() {
                task.invoke();
            }
        });
        return null;
    }

    /** The feature's listener, or null when no container shows the features. */
    private synchronized FrameworkFeatureListener getListener() {
        Application app = Application.getStaticInstance();
        if (app == null || app.getContainer() == null)
            return null;
        if (listener == null)
            listener = new FrameworkFeatureListener(getId());
        return listener;
    }

    public void preActivateFeature() {
        currentState = LifeCycleStateModel.PRE_ACTIVATE;
        FrameworkFeatureListener l = getListener();
        if (l != null)
            l.preActivate();
    }

    public void activate() {
        currentState = LifeCycleStateModel.ACTIVATE;
        manager.setCurrentFeatureContextId(getId());
        FrameworkFeatureListener l = getListener();
        if (l != null)
            l.activate();
    }

    public void deactivate() {
        currentState = LifeCycleStateModel.DEACTIVATE;
        FrameworkFeatureListener l = getListener();
        if (l != null)
            l.deactivate();
    }
}
