package oracle.adfmf.framework.exception;

/**
 * Thrown when a channel receives a request that no handler takes.
 */
public class UnhandledAdfMessageException extends AdfException {
    public UnhandledAdfMessageException(int referenceId, String type) {
        super("No handler for message " + referenceId + " of type " + type, "ERROR");
    }
}
