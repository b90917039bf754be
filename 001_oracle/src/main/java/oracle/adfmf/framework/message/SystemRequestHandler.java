package oracle.adfmf.framework.message;

import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.message.adf.AdfSystemRequest;

/**
 * Handles the system requests of a channel. Returns the response to send (marked ready), or null
 * when the reply is sent later or not at all.
 */
public interface SystemRequestHandler {
    public AdfResponse handle(AdfSystemRequest request) throws AdfException;
}
