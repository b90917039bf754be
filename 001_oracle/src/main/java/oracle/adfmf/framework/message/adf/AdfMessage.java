package oracle.adfmf.framework.message.adf;

import oracle.adfmf.json.JSONObject;

/**
 * A message between the native and the embedded side. Its wire form is the JSON text given by
 * toString(): {"header":{"kind":"request"|"response","system":bool,"error":bool,"type":..,
 * "referenceId":n,"correlationId":m},"body":{..}}; AdfMessageHandlerFactory.getAdfMessage reads it
 * back.
 */
public abstract class AdfMessage {
    public static final String KIND_REQUEST = "request";
    public static final String KIND_RESPONSE = "response";

    protected AdfMessageHeader header;
    protected JSONObject body = new JSONObject();

    protected AdfMessage(AdfMessageHeader header) {
        this.header = header;
    }

    public AdfMessageHeader getHeader() {
        return header;
    }

    /** Replaces the header, as when a message is read back from its wire form. */
    public void setHeader(AdfMessageHeader header) {
        this.header = header;
    }

    public JSONObject getBody() {
        return body;
    }

    public void setBody(JSONObject body) {
        this.body = body == null ? new JSONObject() : body;
    }

    public boolean isRequestMessage() {
        return false;
    }

    public boolean isResponseMessage() {
        return false;
    }

    public boolean isSystemRequest() {
        return false;
    }

    public boolean isError() {
        return false;
    }

    @Override
    public String toString() {
        JSONObject headerJson = new JSONObject();
        headerJson.put("kind", isResponseMessage() ? KIND_RESPONSE : KIND_REQUEST);
        headerJson.put("system", isSystemRequest());
        headerJson.put("error", isError());
        headerJson.put("type", header.getType());
        headerJson.put("referenceId", header.getReferenceId());
        headerJson.put("correlationId", header.getCorrelationId());
        JSONObject json = new JSONObject();
        json.put("header", headerJson);
        json.put("body", body);
        return json.toString();
    }
}
