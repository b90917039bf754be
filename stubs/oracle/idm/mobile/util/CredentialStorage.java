// Stand-in for the identity SDK: where client certificates are kept (the app's key store, the system's, or both).
package oracle.idm.mobile.util;

public enum CredentialStorage {
    APPLICATION_ONLY,
    SYSTEM_ONLY,
    APPLICATION_AND_SYSTEM
}
