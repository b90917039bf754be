package oracle.adfmf.java.beans;

import java.util.EventObject;

/**
 * A bound property of the source bean changed from the old to the new value.
 */
public class PropertyChangeEvent extends EventObject
{
  private final String propertyName;
  private final Object oldValue;
  private final Object newValue;

  public PropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue)
  {
    super(source);
    this.propertyName = propertyName;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public String getPropertyName()
  {
    return propertyName;
  }

  public Object getOldValue()
  {
    return oldValue;
  }

  public Object getNewValue()
  {
    return newValue;
  }
}
