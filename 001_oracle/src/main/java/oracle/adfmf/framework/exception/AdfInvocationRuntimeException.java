package oracle.adfmf.framework.exception;

/**
 * Unchecked form of a failed invocation, for callers whose signatures declare no exception.
 */
public class AdfInvocationRuntimeException extends AdfException
{
  public AdfInvocationRuntimeException(Throwable cause)
  {
    super(cause);
  }
}
