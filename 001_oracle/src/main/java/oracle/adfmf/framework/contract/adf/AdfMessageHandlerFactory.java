/*
 * Parses a message's wire text into the matching AdfMessage subclass, and builds error responses
 * for requests.
 */
package oracle.adfmf.framework.contract.adf;

import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfMessage;
import oracle.adfmf.framework.message.adf.AdfMessageHeader;
import oracle.adfmf.framework.message.adf.AdfRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.message.adf.AdfSystemRequest;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

/**
 * Reads messages back from their wire form (AdfMessage.toString) and builds error responses.
 */
public class AdfMessageHandlerFactory {
    private AdfMessageHandlerFactory() {
    }

    /**
     * @throws AdfException when the text is not a message
     */
    public static AdfMessage getAdfMessage(String text) throws AdfException {
        try {
            JSONObject json = new JSONObject(text);
            JSONObject header = json.getJSONObject("header");
            // A JSON null type is kept as a Java null, so a message without a type reads back with
            // a null type.
            String type = header.isNull("type") ? null : header.getString("type");
            AdfMessage msg;
            // The kind is checked first, so a response is never taken for a system or generic
            // request whatever its other flags are. The system flag comes before the type test.
            if (AdfMessage.KIND_RESPONSE.equals(header.getString("kind"))) {
                AdfResponse response = new AdfResponse(type, header.getInt("correlationId"));
                response.setError(header.optBoolean("error"));
                msg = response;
            } else if (header.optBoolean("system")) {
                msg = new AdfSystemRequest(type);
            } else if (GenericInvokeRequest.TYPE.equals(type)) {
                msg = new GenericInvokeRequest();
            } else {
                msg = new AdfApplicationRequest(type);
            }
            // Constructing a request draws a fresh reference id from the process counter. The
            // header is replaced so that the message keeps the ids it carried on the wire.
            msg.setHeader(new AdfMessageHeader(header.getInt("referenceId"), header.getInt("correlationId"), type));
            // A missing body becomes an empty JSONObject through setBody.
            msg.setBody(json.optJSONObject("body"));
            return msg;
        } catch (JSONException e) {
            throw new AdfException(e);
        }
    }

    /** An error response to the request, carrying the exception; not yet marked ready. */
    public static AdfResponse getErrorResponse(AdfRequest request, AdfException e) {
        // The response's correlation id is the request's reference id, so the sender can match the
        // two.
        AdfResponse response = request.createResponse();
        response.setException(e);
        return response;
    }
}
