package oracle.adfmf.java.beans;

import java.util.EventObject;

/**
 * A bound property of the source bean changed.
 */
public class PropertyChangeEvent extends EventObject
{
  private final String propertyName;

  public PropertyChangeEvent(Object source, String propertyName)
  {
    super(source);
    this.propertyName = propertyName;
  }

  public String getPropertyName()
  {
    return propertyName;
  }
}
