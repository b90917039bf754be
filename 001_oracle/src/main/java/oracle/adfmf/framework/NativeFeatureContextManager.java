package oracle.adfmf.framework;

import java.util.LinkedList;
import java.util.logging.Level;

import oracle.adfmf.Application;
import oracle.adfmf.Container;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.exception.UnhandledAdfMessageException;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.message.adf.AdfSystemRequest;
import oracle.adfmf.framework.security.SecurityContextManager;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * The native side's feature contexts. start() builds it with the control channel; each data
 * channel the embedded side opens gets a NativeFeatureContext. The application information
 * arrives as a system request; it is stored here, then the container is told.
 */
public class NativeFeatureContextManager extends FeatureContextManager {
    private final LinkedList<String> breadCrumbs = new LinkedList<String>();
    private AdfControlChannel controlChannel;
    /** The feature of the last goto: the one the main content shows. */
    private volatile String mainFeatureId;

    NativeFeatureContextManager(String javaHome) {
        super(javaHome);
    }

    /**
     * Builds the native manager for the embedded VM of javaHome, opens its control channel and
     * makes it FeatureContextManagerFactory's instance.
     */
    public static synchronized NativeFeatureContextManager start(String javaHome) {
        NativeFeatureContextManager fcm = new NativeFeatureContextManager(javaHome);
        FeatureContextManagerFactory.setInstance(fcm);
        fcm.controlChannel = new AdfControlChannel(javaHome, 0, fcm, new NativeFeatureContext(fcm, 0));
        return fcm;
    }

    @Override
    public void registerFeatureContext(int index) {
        NativeFeatureContext fc = new NativeFeatureContext(this, index);
        contexts.put(index, fc);
        fc.setAdfChannel(new AdfChannel(javaHome, index, this, fc));
    }

    public AdfResponse handle(AdfSystemRequest request) throws AdfException {
        if (!APPLICATION_INFORMATION.equals(request.getHeader().getType()))
            throw new UnhandledAdfMessageException(request.getHeader().getReferenceId(), request.getHeader().getType());
        applicationInformation = new ApplicationInformationImpl(request.getBody());
        if (Utility.FrameworkLogger.isLoggable(Level.FINE))
            Trace.log(Utility.FrameworkLogger, Level.FINE, NativeFeatureContextManager.class, "handle",
                      "Received the application information of {0}", new Object[] { applicationInformation.getId() });
        notifyContainer();
        AdfResponse response = request.createResponse();
        JSONObject body = new JSONObject();
        body.put("result", "");
        response.setBody(body);
        response.setResponseReady(true);
        return response;
    }

    /**
     * Shows the feature: the container hears of the goto (for legacy back), the current feature
     * is deactivated and the new one pre-activated and activated.
     * @throws AdfException when the feature is unknown or not available
     */
    public synchronized void gotoFeature(String featureId) throws AdfException {
        NativeFeatureContext target = (NativeFeatureContext)getFeatureContext(featureId);
        if (target == null || !target.isAvailable())
            throw new AdfException("ERROR", "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12928", new Object[] { featureId });
        String source = currentFeatureContextId;
        Application app = Application.getStaticInstance();
        Container container = app == null ? null : app.getContainer();
        if (container != null)
            container.onReceiveGoto(this, source, featureId);
        if (featureId.equals(source))
            return;
        mainFeatureId = featureId;
        NativeFeatureContext current = (NativeFeatureContext)getFeatureContext(source);
        if (current != null)
            current.deactivate();
        target.preActivateFeature();
        target.activate();
        // a feature of a login connection needs its sign-in
        FeatureInformation fi = getFeatureInformation(featureId);
        if (container != null && fi != null && fi.getCredentialStoreKey() != null) {
            Object fragment = container.getFragmentForFeatureId(featureId);
            SecurityContextManager.startAuthentication(featureId, fi.getCredentialStoreKey(),
                                                       fragment instanceof AdfPhoneGapFragment ? (AdfPhoneGapFragment)fragment : null);
        }
    }

    /**
     * A feature deactivated while current (a sliding window's, as its window goes) leaves the main
     * content's feature the current one.
     */
    void onDeactivate(String featureId) {
        if (featureId.equals(currentFeatureContextId) && mainFeatureId != null)
            currentFeatureContextId = mainFeatureId;
    }

    /** Tells the current container, if any, that the application information has changed. */
    private void notifyContainer() {
        Application app = Application.getStaticInstance();
        Container container = app == null ? null : app.getContainer();
        if (container != null) {
            // The layout the information is shown in (the tab shell) must exist before the
            // information, and the gotos that follow it, reach the UI thread.
            container.waitForStartup();
            container.onApplicationInformationChanged(false);
        }
    }

    public synchronized void pushBreadCrumb(String featureId) {
        breadCrumbs.addLast(featureId);
    }

    /** The last feature pushed, or null when there is none. */
    public synchronized String popBreadCrumb() {
        return breadCrumbs.isEmpty() ? null : breadCrumbs.removeLast();
    }
}
