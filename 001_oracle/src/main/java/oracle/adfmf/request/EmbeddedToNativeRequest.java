package oracle.adfmf.request;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;

/**
 * Requests the embedded side makes of the native side.
 */
public class EmbeddedToNativeRequest {

    private EmbeddedToNativeRequest() {
    }

    /**
     * Requests to the native side's identity management.
     */
    public static final class IdmSecurity {

        private IdmSecurity() {
        }

        /**
         * Removes the stored login connection configuration of the credential store and returns
         * once the native side has done so.
         * @param key the credential store key of the connection
         */
        public static void removeConnection(String key) {
            AdfmfContainerUtilities.requestNative("oracle.adfmf.framework.security.IdmPersistence",
                                                  "removePersistedConfig", true, key);
        }
    }
}
