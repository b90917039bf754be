/*
 * Answers generic invoke requests asynchronously. handle queues the call on the context's worker
 * and returns null at once, while the worker builds, fills and sends the response. Every other
 * request type goes through the inherited handling.
 */
package oracle.adfmf.framework;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;

/**
 * The embedded side's context of a feature. It serves GenericInvokeRequests by calling the named
 * method (Utility.invoke) on its worker thread and then sends the answer itself.
 */
class EmbeddedFeatureContext extends FeatureContext {
    EmbeddedFeatureContext(EmbeddedFeatureContextManager manager, int index) {
        super(manager, index);
    }

    @Override
    public AdfResponse handle(final AdfApplicationRequest request) throws AdfException {
        // Requests of other types are answered synchronously by the base class.
        if (!(request instanceof GenericInvokeRequest))
            return super.handle(request);
        execute(new Runnable() {
            public void run() {
                GenericInvokeRequest gir = (GenericInvokeRequest)request;
                AdfResponse response = request.createResponse();
                try {
                    // The invoked method's return value is serialized to JSON; a null result is
                    // stored as JSONObject.NULL so the body always has a "result" key.
                    Object result = JSONBeanSerializationHelper.toJSON(Utility.invoke(gir.getClassname(), gir.getMethod(), gir.getParameters()));
                    JSONObject body = new JSONObject();
                    body.put("result", result == null ? JSONObject.NULL : result);
                    response.setBody(body);
                } catch (Throwable t) {
                    // Any throwable, including errors, is sent back as an AdfException, wrapped
                    // unless it already is one.
                    response.setException(t instanceof AdfException ? (AdfException)t : new AdfException(t));
                }
                response.setResponseReady(true);
                // After sending, the manager is told, so a stop requested from this worker thread
                // can complete.
                getAdfChannel().send(2, response);
                ((EmbeddedFeatureContextManager)manager).replySent();
            }
        });
        return null;
    }
}
