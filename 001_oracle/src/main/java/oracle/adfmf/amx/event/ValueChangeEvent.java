package oracle.adfmf.amx.event;

/**
 * Event an input component sends when its value changes; it carries the new value.
 */
public class ValueChangeEvent
{
  private final Object newValue;

  public ValueChangeEvent(Object newValue)
  {
    this.newValue = newValue;
  }

  public Object getNewValue()
  {
    return newValue;
  }
}
