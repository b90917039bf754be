package oracle.adfmf.framework.message.adf;

import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.json.JSONObject;

/**
 * A response. A successful one carries its value under "result" in the body; an error one
 * carries {"error":{"class","message","severity"}}, which Utility.getException turns back into
 * an exception. Only a response marked ready may be sent; the mark is not part of the wire form.
 */
public class AdfResponse extends AdfMessage {
    private boolean error;
    private transient boolean responseReady;

    public AdfResponse(String type, int correlationId) {
        super(new AdfMessageHeader(0, correlationId, type));
    }

    @Override
    public boolean isResponseMessage() {
        return true;
    }

    @Override
    public boolean isError() {
        return error;
    }

    /** Marks the response as an error response, as when it is read back from its wire form. */
    public void setError(boolean error) {
        this.error = error;
    }

    public void setException(AdfException e) {
        JSONObject err = new JSONObject();
        err.put("class", e.getClass().getName());
        err.put("message", e.getMessage() == null ? JSONObject.NULL : e.getMessage());
        err.put("severity", e.getSeverity() == null ? JSONObject.NULL : e.getSeverity());
        JSONObject errorBody = new JSONObject();
        errorBody.put("error", err);
        setBody(errorBody);
        error = true;
    }

    public boolean isResponseReady() {
        return responseReady;
    }

    public void setResponseReady(boolean responseReady) {
        this.responseReady = responseReady;
    }

    /** Told by the channel whether sending this response succeeded; nothing to do by default. */
    public void responseSent(boolean success) {
    }
}
