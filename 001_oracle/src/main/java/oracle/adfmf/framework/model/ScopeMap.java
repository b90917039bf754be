package oracle.adfmf.framework.model;

import java.util.HashMap;
import java.util.logging.Level;

import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.util.Utility;

/**
 * The attributes of one scope. Reading a managed bean declared for this scope that is not there yet
 * creates it. Null values are allowed: clearing an attribute stores null. Each write (an EL
 * expression's setValue) is a data change for the next flush.
 */
public class ScopeMap extends HashMap<String, Object>
{
  private final transient ELEnvironment env;
  private final String kind;

  ScopeMap(ELEnvironment env, String kind)
  {
    this.env = env;
    this.kind = kind;
  }

  String getKind()
  {
    return kind;
  }

  @Override
  public synchronized Object get(Object key)
  {
    if (!super.containsKey(key) && key != null)
    {
      String className = env.getBeanClass(kind, key.toString());
      if (className != null)
      {
        try
        {
          super.put(key.toString(), env.newInstance(className));
        }
        catch (AdfInvocationException e)
        {
          Utility.FrameworkLogger.log(Level.SEVERE, "managed bean " + key, e);
        }
      }
    }
    return super.get(key);
  }

  @Override
  public synchronized Object put(String key, Object value)
  {
    env.addDataChange("#{" + kind + "Scope." + key + "}");
    return super.put(key, value);
  }

  @Override
  public synchronized boolean containsKey(Object key)
  {
    return super.containsKey(key);
  }

  @Override
  public synchronized void clear()
  {
    super.clear();
  }
}
