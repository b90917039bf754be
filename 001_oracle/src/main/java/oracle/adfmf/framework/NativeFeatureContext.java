package oracle.adfmf.framework;

import oracle.adfmf.Application;
import oracle.adfmf.Constants;
import oracle.adfmf.feature.FrameworkFeatureListener;
import oracle.adfmf.feature.LifeCycleStateModel;
import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.internal.Condition;
import oracle.adfmf.framework.queue.NativeTask;
import oracle.adfmf.framework.queue.Task;
import oracle.adfmf.framework.queue.WorkQueue;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.phonegap.AdfPhoneGapJavaScriptTask;

/**
 * The native side's context of a feature. Activation makes it the manager's current feature; while
 * a container shows the features, its FrameworkFeatureListener follows the lifecycle. The
 * embedded side's GenericInvokeRequests run as NativeTasks, its JavaScript requests as
 * AdfPhoneGapJavaScriptTasks, in the order they came, on the context's worker thread; each task
 * sends its answer.
 */
public class NativeFeatureContext extends FeatureContext {
    private FrameworkFeatureListener listener;
    private final WorkQueue queue = new WorkQueue("NativeFeatureContext");
    private final Condition queued = new Condition("NativeFeatureContext");
    private Thread worker;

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
        Task task;
        if (request instanceof GenericInvokeRequest) {
            GenericInvokeRequest gir = (GenericInvokeRequest)request;
            task = new NativeTask(getId(), gir.getClassname(), gir.getMethod(), gir.getParameters());
        } else if (AdfPhoneGapJavaScriptTask.REQUEST_TYPE.equals(request.getHeader().getType())) {
            JSONObject body = request.getBody();
            task = new AdfPhoneGapJavaScriptTask(body.optString("featureId", null), body.getString("method"), body.optJSONArray("params"));
        } else {
            return super.handle(request);
        }
        task.setRequest(request);
        task.setContextAccessor(this);
        synchronized (queue) {
            queue.enqueue(task);
            queued.doSignal();
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    public void run() {
                        serveQueue();
                    }
                }, "NativeFeatureContext-" + index);
                worker.setDaemon(true);
                worker.start();
            }
        }
        return null;
    }

    /** The worker: runs the queued tasks in turn, each sending its answer, and waits for more. */
    private void serveQueue() {
        for (;;) {
            Task task = queue.dequeue();
            if (task == null)
                queued.doWait();
            else
                task.invoke();
        }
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
        ((NativeFeatureContextManager)manager).onDeactivate(getId());
        FrameworkFeatureListener l = getListener();
        if (l != null)
            l.deactivate();
    }
}
