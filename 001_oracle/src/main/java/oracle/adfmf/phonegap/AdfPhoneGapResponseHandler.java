package oracle.adfmf.phonegap;

import oracle.adfmf.framework.NativeFeatureContext;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.adf.AdfResponseHandler;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * The answer to a page's call of an embedded Java method. Each callback names a JavaScript
 * function of the feature's page; it is called with the request's body and, on success, the
 * method's result (kept for getResult), on an error answer the error.
 */
public class AdfPhoneGapResponseHandler extends AdfResponseHandler {
    private final NativeFeatureContext featureContext;
    private org.json.JSONArray successCallbacks = new org.json.JSONArray();
    private org.json.JSONArray errorCallbacks = new org.json.JSONArray();
    private GenericInvokeRequest originalRequest;
    private Object result;

    public AdfPhoneGapResponseHandler(NativeFeatureContext featureContext) {
        this.featureContext = featureContext;
    }

    public void setSuccessCallbacks(org.json.JSONArray callbacks) {
        successCallbacks = callbacks;
    }

    public void setErrorCallbacks(org.json.JSONArray callbacks) {
        errorCallbacks = callbacks;
    }

    public void setOriginalRequest(GenericInvokeRequest request) {
        originalRequest = request;
    }

    /** The method's result: JSON objects and arrays as Map and List. */
    public Object getResult() {
        return result;
    }

    @Override
    public void process() throws AdfException {
        JSONObject body = response.getBody();
        Object value;
        org.json.JSONArray callbacks;
        if (response.isError()) {
            value = body.opt("error");
            callbacks = errorCallbacks;
        } else {
            value = body.opt("result");
            try {
                result = JSONBeanSerializationHelper.fromJSON(Object.class, value);
            } catch (Exception e) {
                throw new AdfException(e);
            }
            callbacks = successCallbacks;
        }
        JSONArray args = new JSONArray();
        args.put(originalRequest == null ? JSONObject.NULL : originalRequest.getBody());
        args.put(value == null ? JSONObject.NULL : value);
        for (int i = 0; i < callbacks.length(); i++) {
            String callback = callbacks.optString(i, null);
            if (callback != null)
                new AdfPhoneGapJavaScriptTask(featureContext.getId(), callback, args).invokeTask();
        }
    }
}
