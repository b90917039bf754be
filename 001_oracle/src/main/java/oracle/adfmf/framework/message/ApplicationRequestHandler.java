package oracle.adfmf.framework.message;

import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;

/**
 * Handles the application requests of a channel. Returns the response to send (marked ready), or
 * null when the reply is sent later or not at all.
 */
public interface ApplicationRequestHandler {
    public AdfResponse handle(AdfApplicationRequest request) throws AdfException;
}
