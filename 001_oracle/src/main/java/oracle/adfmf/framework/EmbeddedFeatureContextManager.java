package oracle.adfmf.framework;

import com.oracle.vm.channel.VMChannelManager;
import com.oracle.vm.channel.VMChannelManagerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;

import oracle.adfmf.container.environment.Environment;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.exception.UnhandledAdfMessageException;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.message.adf.AdfSystemRequest;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * The embedded side's feature contexts, built by JavaFramework.main. It opens the control channel
 * and one data channel per feature (ids as FeatureContextManager says), runs the application
 * lifecycle listener and hands the application information to the native side.
 */
public class EmbeddedFeatureContextManager extends FeatureContextManager {
    private static volatile EmbeddedFeatureContextManager instance;

    private final VMChannelManager channelManager;
    private AdfChannel controlChannel;
    private Object applicationLifecycleListener;
    private final Map<String, Object> featureLifecycleListeners = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> emmConfigurationProperties = new ConcurrentHashMap<String, Object>();
    private volatile Environment environment;
    private volatile Thread stopThread;
    private final CountDownLatch stopped = new CountDownLatch(1);

    EmbeddedFeatureContextManager(String javaHome, ApplicationInformation ai) {
        super(javaHome);
        applicationInformation = ai;
        channelManager = VMChannelManagerFactory.getChannelManager(javaHome);
    }

    public static EmbeddedFeatureContextManager getInstance() {
        return instance;
    }

    /** Builds the manager, makes it the instance and opens its channels. */
    static EmbeddedFeatureContextManager start(String javaHome, ApplicationInformation ai) {
        EmbeddedFeatureContextManager fcm = new EmbeddedFeatureContextManager(javaHome, ai);
        instance = fcm;
        fcm.controlChannel = new EmbeddedAdfChannel(javaHome, 0, fcm, null, fcm.channelManager.openChannel(0));
        for (int i = 1; i <= fcm.getChannelCount(); i++)
            fcm.registerFeatureContext(i);
        return fcm;
    }

    @Override
    public void registerFeatureContext(int index) {
        EmbeddedFeatureContext fc = new EmbeddedFeatureContext(this, index);
        contexts.put(index, fc);
        fc.setAdfChannel(new EmbeddedAdfChannel(javaHome, index, this, fc, channelManager.openChannel(index)));
    }

    public AdfResponse handle(AdfSystemRequest request) throws AdfException {
        throw new UnhandledAdfMessageException(request.getHeader().getReferenceId(), request.getHeader().getType());
    }

    /** The device's environment as the native side last sent it, or null before. */
    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /** The application configuration the device management sets (mutable). */
    public Map<String, Object> getEMMConfigurationProperties() {
        return emmConfigurationProperties;
    }

    /** Hands the application information to the native side and waits until it has taken it. */
    void sendApplicationInformation() throws InterruptedException {
        AdfSystemRequest request = new AdfSystemRequest(APPLICATION_INFORMATION);
        request.setBody(((ApplicationInformationImpl)applicationInformation).toJSON());
        if (sendAndWait(controlChannel, request, 30000) == null)
            Trace.log(Utility.FrameworkLogger, Level.WARNING, EmbeddedFeatureContextManager.class, "sendApplicationInformation",
                      "The native side did not take the application information");
    }

    /**
     * Makes the feature the embedded side's current one and asks the container to show it.
     * @throws AdfException when the feature is unknown or not available, before anything changes
     */
    public void gotoFeature(String featureId) throws AdfException {
        FeatureInformation fi = getFeatureInformation(featureId);
        if (fi == null || !fi.isAvailable())
            throw new AdfException("ERROR", "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12928", new Object[] { featureId });
        setCurrentFeatureContextId(featureId);
        AdfmfContainerUtilities.requestNative("oracle.adfmf.request.EmbeddedToNativeRequestHandler", "gotoFeature", false, featureId);
    }

    /**
     * The feature that stops being current hears deactivate from its lifecycle listener (named in
     * the metadata), the feature that becomes current activate, once it is current.
     */
    @Override
    synchronized void setCurrentFeatureContextId(String featureId) {
        String previous = currentFeatureContextId;
        if (featureId != null && featureId.equals(previous))
            return;
        invokeFeatureLifecycle(previous, "deactivate");
        super.setCurrentFeatureContextId(featureId);
        invokeFeatureLifecycle(featureId, "activate");
    }

    /** Calls activate or deactivate of the feature's lifecycle listener, made on first use; a failure is logged. */
    private void invokeFeatureLifecycle(String featureId, String method) {
        FeatureInformation fi = getFeatureInformation(featureId);
        String className = fi == null ? null : fi.getLifecycleListener();
        if (className == null)
            return;
        try {
            Object listener = featureLifecycleListeners.get(featureId);
            if (listener == null) {
                listener = Class.forName(className).getConstructor().newInstance();
                featureLifecycleListeners.put(featureId, listener);
            }
            listener.getClass().getMethod(method).invoke(listener);
        } catch (Throwable t) {
            Trace.log(Utility.FrameworkLogger, Level.SEVERE, EmbeddedFeatureContextManager.class, "invokeFeatureLifecycle",
                      "Lifecycle {0} of feature {1} failed: {2}", new Object[] { method, featureId, t });
        }
    }

    /** Creates the application lifecycle listener named in the metadata; a missing class is logged. */
    void createApplicationLifecycleListener(String className) {
        if (className == null)
            return;
        try {
            applicationLifecycleListener = Class.forName(className).getConstructor().newInstance();
        } catch (Throwable t) {
            Trace.log(Utility.FrameworkLogger, Level.WARNING, EmbeddedFeatureContextManager.class, "createApplicationLifecycleListener",
                      "Application lifecycle listener {0} is not usable: {1}", new Object[] { className, t });
        }
    }

    /** Calls start, activate, deactivate or stop of the application lifecycle listener, if any. */
    public void invokeApplicationLifecycle(String method) {
        if (applicationLifecycleListener == null)
            return;
        try {
            applicationLifecycleListener.getClass().getMethod(method).invoke(applicationLifecycleListener);
        } catch (Throwable t) {
            Trace.log(Utility.FrameworkLogger, Level.SEVERE, EmbeddedFeatureContextManager.class, "invokeApplicationLifecycle",
                      "Application lifecycle {0} failed: {1}", new Object[] { method, t });
        }
    }

    /** Once the answer to the request this thread serves is sent, JavaFramework.main returns. */
    public void requestStop() {
        stopThread = Thread.currentThread();
    }

    void replySent() {
        if (stopThread == Thread.currentThread())
            stopped.countDown();
    }

    void awaitStop() throws InterruptedException {
        stopped.await();
        instance = null;
    }
}
