package oracle.maf.impl.authentication;

import java.util.HashMap;
import java.util.Map;

import oracle.maf.api.authentication.AuthenticationPlatform;

/**
 * Keeps one AuthenticationPlatform per credential store key.
 */
public class AuthenticationPlatformUtility {
    private static final Map<String, AuthenticationPlatform> _platforms = new HashMap<String, AuthenticationPlatform>();

    private AuthenticationPlatformUtility() {
    }

    /**
     * @return the platform of the credential store, created on first use
     */
    public static synchronized AuthenticationPlatform lookupByCredentialStoreKey(String credentialStoreKey) {
        return _platforms.computeIfAbsent(credentialStoreKey, key -> new AuthenticationPlatform());
    }
}
