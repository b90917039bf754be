package oracle.adfmf.framework.message.adf;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request. Each new request takes the next reference id of the process, so no two requests
 * waiting on one channel share an id.
 */
public abstract class AdfRequest extends AdfMessage {
    private static final AtomicInteger nextReferenceId = new AtomicInteger();

    protected AdfRequest(String type) {
        super(new AdfMessageHeader(nextReferenceId.incrementAndGet(), 0, type));
    }

    @Override
    public boolean isRequestMessage() {
        return true;
    }

    /** A response of the same type whose correlation id is this request's reference id. */
    public AdfResponse createResponse() {
        return new AdfResponse(getHeader().getType(), getHeader().getReferenceId());
    }
}
