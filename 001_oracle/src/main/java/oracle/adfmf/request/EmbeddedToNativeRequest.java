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
         * Asks the native side to remove the stored login connection configuration of the credential
         * store. The request goes on the framework feature's channel, so the native side runs it after
         * the requests sent before it and before those sent after; a failure there is logged.
         * @param key the credential store key of the connection
         */
        public static void removeConnection(String key) {
            AdfmfContainerUtilities.requestNative("oracle.adfmf.framework.security.IdmPersistence",
                                                  "removePersistedConfig", false, key);
        }
    }
}
