// Stand-in for the identity SDK: settings of a service whose requests are authorized with OAuth tokens.
package oracle.idm.mobile;

import android.content.Context;

import java.util.Map;

public class OMOAuthMobileSecurityConfiguration extends OMMobileSecurityConfiguration {
    OMOAuthMobileSecurityConfiguration(Map<String, Object> config, Context context) throws OMMobileSecurityException {
        super(config, context);
    }
}
