/*
 * Creates the OMMobileSecurityService for a security context and holds one shared
 * OMCredentialStore. A service is built only when the context has none, from the configuration
 * persisted under the context's credential store key plus the container's HTTPS protocol and
 * cipher-suite settings, and it requires that a login URL was imported for that key. The returned
 * service is not stored on the context, so the caller must set it.
 */
package oracle.adfmf.framework.security;

import android.content.Context;

import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.Container;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.idm.mobile.OMCredentialStore;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;

import org.json.JSONException;

public class MobileSecurityServiceProvider {
    /**
     * Created lazily by getOMCredentialStore and kept in this static field for later calls.
     */
    private static OMCredentialStore credStore;
    
    public static OMMobileSecurityService getMobileSecurityService(SecurityContext sc) throws Exception,
                                                                                              OMMobileSecurityException,
                                                                                              JSONException {
        // An existing service is returned unchanged, skipping all creation checks.
        OMMobileSecurityService mss = sc.getOmMobileSecurityService();
        if (null == mss) {
            Container container = Container.getContainer();
            if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                Trace.log(Utility.FrameworkLogger, Level.FINE, SecurityContext.class, "getMobileSecurityService",
                          "Creating OMMobileSecurityServiceCustom");
            }
            String csk = sc.getEmbeddedCredentialStoreKey();
            String existingAuthUrl = CredentialStoreUtil.getImportedLoginUrl(csk);
            
            // Without an imported login URL for the key, creation stops with ADF-MF-12924 naming
            // the key.
            if (!Utility.isNotEmpty(existingAuthUrl)) {
                throw new AdfException("ERROR", "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12924", new Object[] {csk});
            }
            
            try {
                if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                    Trace.log(Utility.FrameworkLogger, Level.FINE, MobileSecurityServiceProvider.class,
                              "getMobileSecurityService", "Calling MSS constructor with key: {0}",
                              new Object[] { csk });
                }
                mss =
                        new OMMobileSecurityService(container, getConfigurationProperties(container, csk), sc);
                mss.registerActivity(container);
                if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                    Trace.log(Utility.FrameworkLogger, Level.FINE, MobileSecurityServiceProvider.class,
                              "getMobileSecurityService", "mss= {0}", new Object[] { mss });
                }
                
            } catch (JSONException e) {
                // A JSON error from building the configuration or the service is logged at SEVERE,
                // with details at FINE, and rethrown as ADF-MF-12923 naming the key; other
                // exceptions propagate unchanged.
                Trace.log(Utility.FrameworkLogger, Level.SEVERE, MobileSecurityServiceProvider.class,
                          "getMobileSecurityService", "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12923",
                          new Object[] { csk });
                if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                    Trace.log(Utility.FrameworkLogger, Level.FINE, MobileSecurityServiceProvider.class,
                              "getMobileSecurityService", e);
                }
                throw new AdfException("ERROR", "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12923",
                                       new Object[] { csk });
            }
            
        } else {
            if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
                Trace.log(Utility.FrameworkLogger, Level.FINE, SecurityContext.class, "getMobileSecurityService",
                          "Returning OMMobileSecurityServiceCustom");
            }
        }
        return mss;
    }
    
    /**
     * Synchronized so concurrent first calls create only one store; later calls return the same
     * instance.
     */
    public static synchronized OMCredentialStore getOMCredentialStore(){
        if(null == credStore){
            Context context = Container.getContainer();
            credStore = new OMCredentialStore(context);
        }
        return credStore;
    }
    
    private static Map<String, Object> getConfigurationProperties(Container container,
                                                                  String key) throws JSONException,
                                                                                     OMMobileSecurityException {
        // Container HTTPS settings are added after loading, so they replace persisted entries with
        // the same keys; the loaded map must be non-null whenever either list is present.
        Map<String, Object> props = CredentialStoreUtil.getPersistedAuthConfigMap(key);
        setIfNonNull(props, "DefaultProtocolsForClientSocket", container.getHttpsProtocols());
        setIfNonNull(props, "EnabledCipherSuites", container.getHttpsCipherSuites());
        return props;
    }

    private static void setIfNonNull(Map<String, Object> props, String key, String[] values) {
        // Both null and zero-length arrays are skipped, so an empty cipher list never replaces a
        // persisted one.
        if (values != null && values.length > 0)
            props.put(key, values);
    }
}
