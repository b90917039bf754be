package oracle.adfmf.amx.event;

/**
 * Event an input component sends when its value changes; it carries the new value. A page's event
 * {"newValue":...} is made through the no-argument constructor and the setter.
 */
public class ValueChangeEvent
{
  private Object newValue;

  public ValueChangeEvent()
  {
  }

  public ValueChangeEvent(Object newValue)
  {
    this.newValue = newValue;
  }

  public Object getNewValue()
  {
    return newValue;
  }

  public void setNewValue(Object newValue)
  {
    this.newValue = newValue;
  }
}
