/*
 * Stores, reads and deletes persisted authentication configuration by cache key through
 * CredentialStoreUtil, logging each call at FINE level. An empty key makes reads and creates
 * return null and removal do nothing, so the credential store is not touched for it.
 */
package oracle.adfmf.framework.security;

import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

public class IdmPersistence {
    public static Map<String, Object> getPersistedConfig(String cacheKey) {
        // The guard avoids building the log argument array when FINE logging is off.
        if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
            Trace.log(Utility.FrameworkLogger, Level.FINE, IdmPersistence.class, "getPersistedConfig", "cacheKey={0}",
                      new Object[] { cacheKey });
        }
        return Utility.isEmpty(cacheKey) ? null : CredentialStoreUtil.getPersistedAuthConfigMap(cacheKey);
    }

    public static Map<String, Object> createPersistedConfig(String cacheKey, Map<String, String> configProp) {
        if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
            Trace.log(Utility.FrameworkLogger, Level.FINE, IdmPersistence.class, "createPersistedConfig",
                      "cacheKey={0}; configProp={1}", new Object[] { cacheKey, configProp });
        }
        // Returns the map that CredentialStoreUtil gives back after persisting configProp; its
        // contents are not checked here.
        return Utility.isEmpty(cacheKey) ? null :
               CredentialStoreUtil.persistConfigurationFromMap(configProp, cacheKey);
    }

    public static void removePersistedConfig(String cacheKey) {
        if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
            Trace.log(Utility.FrameworkLogger, Level.FINE, IdmPersistence.class, "removePersistedConfig",
                      "cacheKey={0}", new Object[] { cacheKey });
        }
        if (!Utility.isEmpty(cacheKey))
            CredentialStoreUtil.deleteInitializationConfiguration(cacheKey);
    }
}
