/*
 * Copies a key-value map into its own map of PreferenceItem wrappers at construction, so lookups
 * see the entries as they were then, not later changes to the source map.
 */
package oracle.adfmf.preferences;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class  PreferencesSnapshot
{
  private final Context m_context;
  private final Map<String, PreferenceItem> m_prefsSnapshot;

  public PreferencesSnapshot(Context context, Map<String, ?> map)
  {
    m_context = context;
    m_prefsSnapshot = new HashMap<String, PreferenceItem>();

    for (Iterator<?> it = map.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry pref = (Map.Entry<String, ?>)it.next();
      String key = (String)pref.getKey();
      PreferenceItem prefItem = new PreferenceItem(key, pref.getValue());
      m_prefsSnapshot.put(key, prefItem);
    }
  }
  
  public PreferenceItem getPref(String key)
  {
    // Returns null for an unknown key; a present key maps to the non-null item built in the
    // constructor.
    return !m_prefsSnapshot.containsKey(key) ? null : m_prefsSnapshot.get(key);
  }
  
  public boolean contains(String key)
  {
    return m_prefsSnapshot.containsKey(key);
  }
}
