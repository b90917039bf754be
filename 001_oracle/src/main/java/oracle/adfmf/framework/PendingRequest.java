package oracle.adfmf.framework;

import oracle.adfmf.framework.message.adf.AdfRequest;
import oracle.adfmf.framework.message.adf.AdfResponseHandler;

/**
 * A request sent on an AdfChannel whose response has not come yet, with the handler it goes to.
 */
class PendingRequest {
    private final AdfRequest request;
    private final AdfResponseHandler handler;
    private final boolean synchronous;

    PendingRequest(AdfRequest request, AdfResponseHandler handler, boolean isSynchronous) {
        this.request = request;
        this.handler = handler;
        this.synchronous = isSynchronous;
    }

    AdfRequest getRequest() {
        return request;
    }

    AdfResponseHandler getHandler() {
        return handler;
    }

    boolean isSynchronous() {
        return synchronous;
    }
}
