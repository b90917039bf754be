package oracle.adfmf.framework.security;

public interface AuthenticationListener {

    /**
     * Called when the authentication state has changed; the cacheKey
     * identifies the credential store key the change applies to.
     */
    void loginSuccessful(String cacheKey);

    /**
     * Counterpart of loginSuccessful for the same cacheKey.
     */
    void logout(String cacheKey);
}
