package oracle.adfmf.framework.exception;

import oracle.adfmf.framework.message.adf.AdfResponse;

/**
 * Thrown when a response that is null or not marked ready is handed to a channel to send.
 */
public class InvalidResponseSentException extends AdfException {
    public InvalidResponseSentException(AdfResponse response) {
        super("Response is null or not ready to be sent: " + response, "ERROR");
    }
}
