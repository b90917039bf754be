package oracle.adfmf.framework.exception;

/**
 * A data control method or other invoked member could not be run or failed; the cause is kept.
 */
public class AdfInvocationException extends Exception
{
  public AdfInvocationException(String message)
  {
    super(message);
  }

  public AdfInvocationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
