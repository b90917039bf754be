/*
 * Manages the client's application configuration versions. It stages a version, or the newest
 * catalog version, through the "amd" app-manifest handler from the shared HandlerFactory, then
 * activates it, deletes it or deactivates the active one. It also reads and writes
 * delivery-mechanism settings. During each handler call this object registers itself as a
 * ProgressListener and passes every update on to its own listeners. Activation switches the
 * Application's active version. If the new version's manifest lists a connections.xml, it logs
 * out, waits for the logout to finish and clears connection state before resetting the
 * application. _restartRequired carries the restart decision from a staging call to
 * stageAndActivateLatestVersion, so staging must come before activation.
 */
package oracle.adfmf.config.client;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;

import oracle.adfmf.config.client.delivery.DeliveryMechanism;
import oracle.adfmf.config.client.handler.AppManifestConfigurationHandler;
import oracle.adfmf.config.client.handler.DtRtCatalogsConfigurationHandler;
import oracle.adfmf.config.client.handler.DtRtSandboxesConfigurationHandler;
import oracle.adfmf.config.client.handler.HandlerFactory;
import oracle.adfmf.config.client.handler.store.StoreUtils;
import oracle.adfmf.config.client.handler.store.quick.QuickDeployHandlersJsonFileLoader;
import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.exception.AdfInvocationRuntimeException;
import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.request.EmbeddedToNativeRequest;
import oracle.adfmf.util.ThreadUtil;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.maf.api.authentication.AuthenticationPlatform;
import oracle.maf.impl.authentication.AuthenticationPlatformUtility;
import oracle.maf.impl.authentication.idm.IdmConnectionsXml;
import oracle.maf.impl.connection.ConnectionCache;

/**
 * Implements ProgressListener so it can register itself on the manifest handler while staging and
 * forward each update to the listeners held in _progressListeners.
 */
class ConfigurationServiceImpl implements ProgressListener {

    public ConfigurationServiceImpl() {
        super();
    }

    /**
     * Either returns true or throws an unchecked AdfException. An unknown version gives
     * ADF-MF-11078, and a refused setActiveVersion gives ADF-MF-11077. An IOException from reading
     * the manifest is caught and rethrown as ADF-MF-11077. The active version is already switched
     * by the time that manifest is read.
     */
    public boolean activateVersion(String versionNum) {
        Application application = Application.getInstance();
        boolean restartRequired = false;
        try {
            // Checked before anything changes, so an unknown version leaves the active version as
            // it was.
            if (!isAvailableVersion(versionNum)) {
                String errorMessage =
                    Utility.getResourceString("oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11078", new Object[] {
                                              versionNum });
                if (Utility.FrameworkLogger.isLoggable(Level.SEVERE))
                    Trace.logSevere(Utility.FrameworkLogger, ConfigurationServiceImpl.class, "activateVersion",
                                    errorMessage);
                throw new AdfException(errorMessage, "ERROR");
            }
            boolean success = application.setActiveVersion(versionNum);
            if (success) {
                restartRequired = true;
                String infoMessage =
                    Utility.getResourceString("oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40046", new Object[] {
                                              versionNum });
                if (Utility.FrameworkLogger.isLoggable(Level.FINE))
                    Trace.log(Utility.FrameworkLogger, Level.FINE, ConfigurationServiceImpl.class, "activateVersion",
                              infoMessage);
                // Listeners get the 100% update before the security cleanup and the reset run.
                updateProgress("", infoMessage, 100.0F);
                // a changed connections.xml in the new version requires a logout and cleared connections
                Properties manifest = StoreUtils.getManifest("manifest.properties", versionNum);
                boolean hasSecurityUpdates = _hasSecurityUpdates(manifest);
                if (hasSecurityUpdates) {
                    // Logout has to finish before credential-store connections are removed;
                    // otherwise a logout still running could act on connections that were already
                    // removed.
                    _logoutAndWaitForComplete();

                    // Remove the connection of every feature's credential store
                    List<FeatureInformation> features =
                        InternalUtility.getApplicationInformation().getFeatures();
                    if (features != null) {
                        for (FeatureInformation featureInformation : features) {
                            // Each feature's credential store key selects the stored IDM
                            // connection to remove.
                            EmbeddedToNativeRequest.IdmSecurity.removeConnection(featureInformation.getCredentialStoreKey());
                        }
                    }

                    // if connections are deployed, clear the connections.xml cache
                    IdmConnectionsXml.clearConnectionDefCache();
                    
                    // Clear connection cache for all known credential stores
                    ConnectionCache.clearAll();
                }
                
                String resetMessage =
                    Utility.getResourceString("oracle.adfmf.resource.CDCInfoBundle", "ADF-MF-40178", new Object[] {
                                              versionNum });
                // Resets the application with the localized reset message. The method only returns
                // once this call returns.
                AdfmfContainerUtilities.resetApplication(resetMessage);
            } else {
                String errorMessage =
                    Utility.getResourceString("oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11077", new Object[] {
                                              versionNum });
                if (Utility.FrameworkLogger.isLoggable(Level.SEVERE))
                    Trace.logSevere(Utility.FrameworkLogger, ConfigurationServiceImpl.class, "activateVersion",
                                    errorMessage);
                throw new AdfException(errorMessage, "ERROR");
            }
        } catch (IOException e) {
            // Formatted with the version and the exception's class name. The exception's own
            // message is logged at FINE, and only when SEVERE logging is enabled.
            String errorMessage =
                Utility.getResourceString("oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11077", new Object[] {
                                          versionNum, e.getClass().getName() });
            if (Utility.FrameworkLogger.isLoggable(Level.SEVERE)) {
                Trace.logSevere(Utility.FrameworkLogger, ConfigurationServiceImpl.class, "activateVersion", errorMessage);
                Trace.log(Utility.FrameworkLogger, Level.FINE, ConfigurationServiceImpl.class, "activateVersion",
                          e.getLocalizedMessage());
            }
            throw new AdfException(errorMessage, "ERROR");
        }
        return restartRequired;
    }

    /**
     * Starts the logout, then polls every login feature's authentication platform every 20 ms
     * until none reports a logout in progress. It then blocks until the
     * "gotoAndResetFeatureThread" executor has run a latch task queued behind the work already
     * submitted. Features that are not login features are skipped.
     */
    private void _logoutAndWaitForComplete() {
        if (Utility.FrameworkLogger.isLoggable(Level.FINE))
            Trace.log(Utility.FrameworkLogger, Level.FINE, ConfigurationServiceImpl.class, "_logoutAndWaitForComplete",
                      "Performing logout before application configuration update.");

        AdfmfJavaUtilities.logout();

        //logout completes asynchronously, so we'll have to check for completion
        List<FeatureInformation> features =
            EmbeddedFeatureContextManager.getInstance().getApplicationInformation().getFeatures();
        for (FeatureInformation info : features) {
            if (!Utility.isLoginFeature(info))
                continue;

            //wait until the login feature's authentication platform has finished logging out
            AuthenticationPlatform platform =
                AuthenticationPlatformUtility.lookupByCredentialStoreKey(info.getCredentialStoreKey());
            // The loop has no timeout, so it waits as long as the platform reports a logout in
            // progress.
            while (platform.isLogoutInProgress()) {
                try {
                    if (Utility.FrameworkLogger.isLoggable(Level.FINE))
                        Trace.log(Utility.FrameworkLogger, Level.FINE, ConfigurationServiceImpl.class,
                                  "_logoutAndWaitForComplete",
                                  "Waiting for feature '{0}' to complete logout process", new Object[] { info.getId() });

                    // An interrupt is swallowed, which clears the thread's interrupt flag, and
                    // polling goes on.
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    // ignore
                }
            }
        }

        /*
         * wait until the go-to-and-reset feature thread has processed
         * everything queued before this point.
         */
        LogoutCompleteListener goToAndResetListener = new LogoutCompleteListener();
        // The listener counts down only when that executor runs it, so the wait below covers
        // whatever that executor still has to process from the logout.
        ThreadUtil.getInstance().getSingleThreadExecutor("gotoAndResetFeatureThread").execute(goToAndResetListener);
        goToAndResetListener.waitUntilComplete();
    }

    /**
     * True when the manifest has a connections.xml entry under either the "/.adf" or the "/adf"
     * META-INF path. For example, a manifest listing only "/adf/META-INF/connections.xml" returns
     * true, and one with neither key returns false.
     */
    private boolean _hasSecurityUpdates(Properties manifest) {
        if (manifest.containsKey("/.adf/META-INF/connections.xml") ||
            manifest.containsKey("/adf/META-INF/connections.xml")) {
            return true;
        }
        
        return false;        
    }        
    
    /**
     * Each call builds a new catalogs handler, so nothing is cached between calls.
     */
    public String[] getPublishedVersions() throws AdfException {
        DtRtCatalogsConfigurationHandler handler = new DtRtCatalogsConfigurationHandler();
        return handler.getCatalogVersions();
    }

    public String getLatestVersion() throws AdfException {
        DtRtCatalogsConfigurationHandler handler = new DtRtCatalogsConfigurationHandler();
        return handler.getLatestVersion();
    }

    public String[] getSandboxes() throws AdfException {
        DtRtSandboxesConfigurationHandler handler = new DtRtSandboxesConfigurationHandler();
        return handler.getSandboxes();
    }

    /**
     * An empty id returns silently. An id not among the available versions throws an INFO
     * AdfException (ADF-MF-40048). The active version cannot be deleted (ADF-MF-40049). Otherwise
     * the staging folder is deleted first and the version is then removed from the available map.
     */
    public void deleteVersion(String catalogId) throws AdfException {
        if (Utility.isEmpty(catalogId))
            return;

        Application application = Application.getInstance();
        if (application.getAvailableVersions().containsKey(catalogId) == false) {
            String message =
                Utility.getResourceString("oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40048", new Object[] {  });
            throw new AdfException(message, "INFO");
        }

        String activeVersion = getActiveVersion();
        if (catalogId.equals(activeVersion)) {
            String message =
                Utility.getResourceString("oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40049", new Object[] {  });
            throw new AdfException(message, "INFO");
        }
        StoreUtils.deleteFolder(new File(application.getStagingDirectory(catalogId)));
        application.removeAvailableVersion(catalogId);
    }

    /**
     * Created lazily by the first addProgressListener call; it stays null until then.
     */
    private Vector _progressListeners = null;
    /**
     * Written by both stageVersion paths and stageLatestVersion from the handler's
     * isRestartRequired, and returned later by stageAndActivateLatestVersion.
     */
    private boolean _restartRequired = false;

    /**
     * Vector.add accepts duplicates, so a listener added twice receives each update twice.
     */
    public void addProgressListener(ProgressListener listener) {
        if (_progressListeners == null)
            _progressListeners = new Vector();

        _progressListeners.add(listener);
    }

    public String getActiveVersion() {
        return Application.getInstance().getActiveVersion();
    }

    /**
     * Copies the keys of the available-version map into a new array, in that map's iteration
     * order.
     */
    public String[] getAvailableVersions() {
        Set<String> versions = Application.getInstance().getAvailableVersions().keySet();
        return versions.toArray(new String[versions.size()]);
    }

    public boolean isAvailableVersion(String versionNum) {
        return Application.getInstance().isVersionAvailable(versionNum);
    }


    public String getDeliveryMechanism() {
        return HandlerFactory.getInstance().getDeliveryMechanismName();
    }

    /**
     * A missing key returns null; any other value is returned through toString. Each lookup is
     * also printed to standard output.
     */
    public String getDeliveryMechanismConfiguration(String key) {
        Object value = HandlerFactory.getInstance().getDeliveryMechanism().get(key);
        System.out.println("Getting a deliver mechanism configuration item: " + key + " = " + value);
        return (value == null ? null : value.toString());
    }

    /**
     * Same as the one-argument form, but reads from the named mechanism instead of the current
     * one.
     */
    public String getDeliveryMechanismConfiguration(String mechanism, String key) {
        Object value = HandlerFactory.getInstance().getDeliveryMechanism(mechanism).get(key);
        System.out.println("Getting a deliver mechanism configuration item: " + key + " = " + value);
        return (value == null ? null : value.toString());
    }

    /**
     * Returns the live Vector, or null if no listener was ever added.
     */
    public List getProgressListeners() {
        return _progressListeners;
    }

    /**
     * Registers this object on the "amd" handler only for the length of the check, then removes it
     * in finally. Any Throwable from the handler, including an Error, is wrapped in an
     * AdfException.
     */
    public boolean isThereAnyNewConfigurationChanges(String applicationId, String versionNum) throws AdfException {
        boolean newChanges = false;
        HandlerFactory handlerFactory = HandlerFactory.getInstance();
        AppManifestConfigurationHandler amdHandler =
            (AppManifestConfigurationHandler) handlerFactory.getHandlerByType("amd");
        amdHandler.addProgressListener(this);
        Artifact app = new Artifact(amdHandler.getManifestName(), "amd", versionNum);
        try {
            newChanges = amdHandler.hasConfigurationChanges(app);
        } catch (Throwable e) {
            throw new AdfException(e);
        } finally {
            if (amdHandler != null)
                amdHandler.removeProgressListener(this);
        }
        return newChanges;
    }

    /**
     * "quickdeploy" obtains the factory through the quick-deploy JSON loader; any other name uses
     * the default factory. A null name throws NullPointerException from equals.
     */
    public void setDeliveryMechanism(String delivery) {
        if (delivery.equals("quickdeploy"))
            HandlerFactory.getInstance(QuickDeployHandlersJsonFileLoader.getInstance()).setDeliveryMechanismName(delivery);
        else
            HandlerFactory.getInstance().setDeliveryMechanismName(delivery);
    }

    /**
     * Writes into the mechanism currently selected in the factory. The key and value are printed
     * to standard output first.
     */
    public void setDeliveryMechanismConfiguration(String key, String value) {
        DeliveryMechanism currentDeliveryMechanism = HandlerFactory.getInstance().getDeliveryMechanism();
        String sMessage =
            "Setting a deliver mechanism configuration property item: property_key='%s', key_value='%s'";
        System.out.println(String.format(sMessage, key, value));
        currentDeliveryMechanism.put(key, value);
    }

    public void setDeliveryMechanismConfiguration(String mechanism, String key, String value) {
        DeliveryMechanism currentDeliveryMechanism = HandlerFactory.getInstance().getDeliveryMechanism(mechanism);
        System.out.println("Setting a deliver mechanism configuration item: " + key + " = " + value);
        currentDeliveryMechanism.put(key, value);
    }

    /**
     * Does nothing if no listener was ever added.
     */
    public void removeProgressListener(ProgressListener listener) {
        if (_progressListeners != null)
            _progressListeners.remove(listener);
    }

    /**
     * Staging runs first, and its failure stops the call before activation. The value returned is
     * the staging result, not the activation result.
     */
    public boolean stageAndActivateVersion(String version) throws AdfException {
        boolean restartRequired = stageVersion(version);
        boolean activated = activateVersion(version);
        if (!activated)
            throw new AdfException(new IllegalStateException("activate"));
        return restartRequired;
    }

    /**
     * Stages the newest catalog version and activates whatever version string staging returned.
     * The restart flag comes from the staging step through _restartRequired.
     */
    public boolean stageAndActivateLatestVersion() {
        String catalogVersion = stageLatestVersion();
        boolean activated = activateVersion(catalogVersion);
        if (!activated)
            throw new AdfException(new IllegalStateException("activate"));
        return _restartRequired;
    }

    /**
     * Writes the current mechanism name back into the factory before fetching the handler. A null
     * version in the Artifact lets the handler pick the latest catalog version. The handler's
     * restart decision is stored in _restartRequired.
     */
    public String stageLatestVersion() {
        AppManifestConfigurationHandler amdHandler = null;
        String catalogVersion = null;
        HandlerFactory handlerFactory = HandlerFactory.getInstance();
        handlerFactory.setDeliveryMechanismName(this.getDeliveryMechanism());

        try {
            if (Utility.FrameworkLogger.isLoggable(Level.FINE))
                Trace.log(Utility.FrameworkLogger, Level.FINE, ConfigurationServiceImpl.class, "stageLatestVersion",
                          handlerFactory.toString());

            amdHandler =
                        (AppManifestConfigurationHandler) handlerFactory.getHandlerByType("amd");
            amdHandler.addProgressListener(this);
            Artifact app = new Artifact(amdHandler.getManifestName(), "amd", null);
            catalogVersion = amdHandler.stageLatest(app);
            //remember whether activating the staged version requires a restart
            _restartRequired = amdHandler.isRestartRequired();
            if (Utility.FrameworkLogger.isLoggable(Level.INFO))
                Trace.logInfo(Utility.FrameworkLogger, ConfigurationServiceImpl.class, "stageLatestVersion",
                                "Version " + catalogVersion + " has been staged " + (_restartRequired ? "but a" :
                                                                                     " and no") +
                                " reboot is required to activate the version.");
        } catch (AdfInvocationRuntimeException e) {
            throw e;
        } catch (Throwable e) {
            updateProgress("Stage Version", e.getLocalizedMessage(), 100.0F);
            throw new AdfException(e);
        } finally {
            if (amdHandler != null)
                amdHandler.removeProgressListener(this);
        }
        return catalogVersion;
    }

    /**
     * An empty id stages the latest version and returns true whatever the handler decided about
     * restarting. Any other id is staged through the current delivery mechanism.
     */
    public boolean stageVersion(String catalogId) throws AdfException {
        Application application = Application.getInstance();
        if (Utility.FrameworkLogger.isLoggable(Level.INFO))
            Trace.logInfo(Utility.FrameworkLogger, ConfigurationServiceImpl.class, "stageVersion",
                            "Currently active version: " + application.getActiveVersion());
        if (Utility.isEmpty(catalogId)) {
            stageLatestVersion();
            return true;
        }
        
        return stageVersion(application.getApplicationId(), getDeliveryMechanism(), catalogId);
    }

    @Override
    public void updateProgress(String section, String item, float progress) {
        // Padding guarantees at least six characters, so substring cannot fail. For example,
        // 100.0F gives "100.0" + "00000000", which is cut to "100.00", and 5.5F gives "5.5000".
        String paddedProgress = "" + progress + "00000000";
        String shortProgress = paddedProgress.substring(0, 6);
        if (Utility.FrameworkLogger.isLoggable(Level.FINE))
            Trace.log(Utility.FrameworkLogger, Level.FINE, ConfigurationServiceImpl.class, "updateProgress",
                      "ConfigService [" + shortProgress + "] : " + item);
        System.out.println("Progress Update [" + shortProgress + "] " + item);
        // Each listener receives the same section, item and unrounded progress; the rounded text
        // is only used for logging and printing.
        if (_progressListeners != null) {
            for (Iterator i = _progressListeners.iterator(); i.hasNext(); ) {
                ProgressListener listener = (ProgressListener) i.next();
                listener.updateProgress(section, item, progress);
            }
        }
    }

    /**
     * With no active version this is a no-op; otherwise the Application drops its active version.
     */
    public void deactivateVersion() throws AdfException {
        if (Utility.isEmpty(getActiveVersion()))
            return;

        Application.getInstance().removeActiveVersion();
    }

    /**
     * Refuses to stage when the change check finds nothing new, throwing an INFO AdfException
     * (ADF-MF-40047). Before staging it sets the shared factory's delivery mechanism to the given
     * transport, and that setting stays in place for later calls. Handler failures are reported to
     * listeners at 100% and wrapped.
     */
    protected boolean stageVersion(String applicationId, String transport,
                                   String versionNum) throws AdfException {
        if (Utility.FrameworkLogger.isLoggable(Level.FINE))
            Trace.log(Utility.FrameworkLogger, Level.FINE, ConfigurationServiceImpl.class, "stageVersion",
                      "Attempting to get version " + versionNum + " over the " + transport + " transport mechanism.");
        // The change check registers and removes this object as a listener on its own, before the
        // staging registration below.
        boolean newChanges = isThereAnyNewConfigurationChanges(applicationId, versionNum);
        if (!newChanges)
        {
            String resourceString = Utility.getResourceString("oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40047", new Object[]{});
            throw new AdfException(resourceString, "INFO");
        }
        AppManifestConfigurationHandler amdHandler = null;
        HandlerFactory handlerFactory = HandlerFactory.getInstance();
        handlerFactory.setDeliveryMechanismName(transport);

        try {
            if (Utility.FrameworkLogger.isLoggable(Level.FINE))
                Trace.log(Utility.FrameworkLogger, Level.FINE, ConfigurationServiceImpl.class, "stageVersion",
                          handlerFactory.toString());
            amdHandler =
                        (AppManifestConfigurationHandler) handlerFactory.getHandlerByType("amd");
            amdHandler.addProgressListener(this);
            Artifact app = new Artifact(amdHandler.getManifestName(), "amd", versionNum);
            amdHandler.stage(app);
            //remember whether activating the staged version requires a restart
            _restartRequired = amdHandler.isRestartRequired();
            if (Utility.FrameworkLogger.isLoggable(Level.INFO))
                Trace.logInfo(Utility.FrameworkLogger, ConfigurationServiceImpl.class, "stageVersion",
                                "Version " + versionNum + " has been staged " + (_restartRequired ? "but a" :
                                                                                 " and no") +
                                " reboot is required to activate the version.");
        } catch (Throwable e) {
            updateProgress("Stage Version", e.getLocalizedMessage(), 100.0F);
            throw new AdfException(e);
        } finally {
            if (amdHandler != null)
                amdHandler.removeProgressListener(this);
        }
        // Returns the value just stored in _restartRequired, so the return value matches what
        // stageAndActivateLatestVersion would later read.
        return _restartRequired;
    }


    /**
     * A one-shot latch task. run releases a single waiter, and waitUntilComplete blocks until run
     * has executed on whatever thread it was submitted to.
     */
    private static class LogoutCompleteListener implements Runnable {
        final private CountDownLatch _countDown = new CountDownLatch(1);
        public LogoutCompleteListener() {    
        }

        @Override
        public void run() {     
            _countDown.countDown();
        }
        
        public void waitUntilComplete() {
            try {
                // An interrupt ends the wait early and is swallowed, so the caller can continue
                // before run has executed.
                _countDown.await();
            } catch (InterruptedException ex) {
                // ignore
            }
        }
    }
}
