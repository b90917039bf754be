package oracle.adfmf.config.client.handler;

import java.io.IOException;
import java.util.List;

import oracle.adfmf.framework.exception.AdfException;

/**
 * The sandboxes of the delivery server (folder "sandboxes" of the delivery root).
 */
public class DtRtSandboxesConfigurationHandler extends ConfigurationHandler {

    public String[] getSandboxes() throws AdfException {
        try {
            List<String> sandboxes = list("sandboxes");
            return sandboxes.toArray(new String[sandboxes.size()]);
        } catch (IOException e) {
            throw new AdfException(e, "ERROR");
        }
    }
}
