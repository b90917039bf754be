package oracle.adfmf.framework.message.adf;

import oracle.adfmf.framework.exception.AdfException;

/**
 * Receives the response to a request sent on an AdfChannel. For an asynchronous send the channel
 * calls process() on its listener thread after setResponse; for a synchronous one it wakes the
 * thread waiting on the request instead.
 */
public class AdfResponseHandler {
    protected AdfResponse response;

    public void setResponse(AdfResponse response) {
        this.response = response;
    }

    public AdfResponse getResponse() {
        return response;
    }

    public void process() throws AdfException {
    }
}
