package oracle.adfmf.framework.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A level of preferenceScope: #{preferenceScope.application.group.name} reads the stored preference
 * "application.group.name". A name with no value stored is a further level, so a new preference can
 * be written through EL; such a level reads as empty text.
 */
public class PreferenceNode extends AbstractMap<String, Object>
{
  private final ELEnvironment env;
  private final String prefix;

  PreferenceNode(ELEnvironment env, String prefix)
  {
    this.env = env;
    this.prefix = prefix;
  }

  @Override
  public Object get(Object key)
  {
    String name = prefix + key;
    String value = env.getPreference(name);
    return value != null ? value : new PreferenceNode(env, name + ".");
  }

  @Override
  public Object put(String key, Object value)
  {
    Object old = env.getPreference(prefix + key);
    env.setPreference(prefix + key, value);
    return old;
  }

  @Override
  public boolean containsKey(Object key)
  {
    return env.getPreference(prefix + key) != null || env.hasPreferencesUnder(prefix + key + ".");
  }

  @Override
  public Set<Entry<String, Object>> entrySet()
  {
    Set<Entry<String, Object>> entries = new HashSet<Entry<String, Object>>();
    for (String name : env.getPreferences().stringPropertyNames())
    {
      if (name.startsWith(prefix) && name.indexOf('.', prefix.length()) < 0)
      {
        entries.add(new SimpleEntry<String, Object>(name.substring(prefix.length()), env.getPreference(name)));
      }
    }
    return entries;
  }

  @Override
  public String toString()
  {
    return "";
  }
}
