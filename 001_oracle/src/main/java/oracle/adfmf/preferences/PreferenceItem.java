package oracle.adfmf.preferences;

/**
 * One stored preference: its key and value.
 */
public class PreferenceItem
{
  private final String m_key;
  private final Object m_value;

  public PreferenceItem(String key, Object value)
  {
    m_key = key;
    m_value = value;
  }

  public String getKey()
  {
    return m_key;
  }

  public Object getValue()
  {
    return m_value;
  }
}
