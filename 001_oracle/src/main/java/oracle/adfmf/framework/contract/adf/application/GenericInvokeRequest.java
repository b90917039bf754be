/*
 * Exposes the body keys of a method-call request through typed accessors; the factory picks this
 * class when a message's type equals TYPE.
 */
package oracle.adfmf.framework.contract.adf.application;

import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.json.JSONArray;

/**
 * Asks the other side to call a method: body {"classname","method","params":[..]}. The answer's
 * "result" is the method's return value as JSON.
 */
public class GenericInvokeRequest extends AdfApplicationRequest {
    public static final String TYPE = "GenericInvokeRequest";

    public GenericInvokeRequest() {
        super(TYPE);
    }

    public String getClassname() {
        // Gives null when the key is absent.
        return body.optString("classname", null);
    }

    public void setClassname(String classname) {
        body.put("classname", classname);
    }

    public String getMethod() {
        return body.optString("method", null);
    }

    public void setMethod(String method) {
        body.put("method", method);
    }

    public JSONArray getParameters() {
        // When "params" is absent, a new empty array is returned without being stored, so adding
        // to it leaves the request unchanged.
        JSONArray params = body.optJSONArray("params");
        return params == null ? new JSONArray() : params;
    }

    public void setParameters(JSONArray params) {
        // A null argument is stored as an empty array, so the body always holds a "params" array
        // after this call.
        body.put("params", params == null ? new JSONArray() : params);
    }
}
