// Stand-in for the identity SDK: options of one authentication call.
package oracle.idm.mobile;

public class OMAuthenticationRequest {
    private String identityDomain;

    public void setIdentityDomain(String identityDomain) {
        this.identityDomain = identityDomain;
    }
}
