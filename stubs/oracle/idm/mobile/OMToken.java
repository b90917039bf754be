// Stand-in for the identity SDK: an OAuth access token and the scopes it was granted for.
package oracle.idm.mobile;

import java.util.Collections;
import java.util.Set;

public class OMToken {
    private final String value;
    private final Set<String> scopes;

    public OMToken(String value, Set<String> scopes) {
        this.value = value;
        this.scopes = scopes == null ? Collections.<String>emptySet() : scopes;
    }

    public String getValue() {
        return value;
    }

    /** True when the token was granted every requested scope. */
    public boolean covers(Set<String> requested) {
        return requested == null || scopes.containsAll(requested);
    }
}
