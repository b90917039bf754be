package oracle.adfmf.framework.message.adf;

/**
 * Header of an AdfMessage. A request's referenceId identifies it on its channel; a response
 * carries that id as its correlationId.
 */
public class AdfMessageHeader {
    private int referenceId;
    private int correlationId;
    private String type;

    public AdfMessageHeader(int referenceId, int correlationId, String type) {
        this.referenceId = referenceId;
        this.correlationId = correlationId;
        this.type = type;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public int getCorrelationId() {
        return correlationId;
    }

    public String getType() {
        return type;
    }
}
