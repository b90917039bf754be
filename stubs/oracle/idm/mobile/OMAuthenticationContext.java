// Stand-in for the identity SDK: what a successful authentication left behind (user, tokens, cookies).
package oracle.idm.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OMAuthenticationContext {
    private final String userName;
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final List<OMToken> oauthTokens = new ArrayList<OMToken>();
    private final List<String> cookies = new ArrayList<String>();

    OMAuthenticationContext(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** Named tokens; "USERTOKEN" holds the signed-in user's HTTP Basic credentials, or the web login's cookies. */
    public Map<String, String> getTokens() {
        return tokens;
    }

    public List<OMToken> getOAuthTokenList() {
        return oauthTokens;
    }

    /** Session cookies (name=value) the login server set. */
    public List<String> getCookies() {
        return cookies;
    }
}
