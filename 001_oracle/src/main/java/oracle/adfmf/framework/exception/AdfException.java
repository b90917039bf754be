package oracle.adfmf.framework.exception;

import oracle.adfmf.util.Utility;

/**
 * Unchecked framework exception carrying a severity ("ERROR", "WARNING", "INFO", ...).
 * A message may come from a resource bundle key, formatted with the given arguments.
 */
public class AdfException extends RuntimeException
{
  private final String severity;

  public AdfException(Throwable cause)
  {
    this(cause, "ERROR");
  }

  public AdfException(Throwable cause, String severity)
  {
    super(cause == null ? null : cause.getLocalizedMessage(), cause);
    this.severity = severity;
  }

  public AdfException(String message, String severity)
  {
    super(message);
    this.severity = severity;
  }

  public AdfException(String severity, String bundleName, String resourceKey, Object[] params)
  {
    super(Utility.getResourceString(bundleName, resourceKey, params));
    this.severity = severity;
  }

  public String getSeverity()
  {
    return severity;
  }
}
