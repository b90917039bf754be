package oracle.adfmf.framework.security;

/**
 * Holds the security context whose login runs now; the container hands it single sign-on answers.
 */
public class SecurityContextManager {
    private static volatile SecurityContext activeSecurityContext;

    public static void setActiveSecurityContext(SecurityContext securityContext) {
        activeSecurityContext = securityContext;
    }

    public static SecurityContext getActiveSecurityContext() {
        return activeSecurityContext;
    }
}
