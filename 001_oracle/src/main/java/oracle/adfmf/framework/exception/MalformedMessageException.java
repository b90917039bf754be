package oracle.adfmf.framework.exception;

/**
 * A message that cannot be built from the values given.
 */
public class MalformedMessageException extends Exception {
    public MalformedMessageException(String message) {
        super(message);
    }
}
