package oracle.adfmf.framework.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adfmf.json.JSONObject;

/**
 * #{bindings}: the page bindings declared in bindings.json, each made on first use and kept. A
 * definition with "iterator" names a collection of its data control; one with "method" names a
 * method of it, with "params" [{"name","value","type"}] where a value may be an EL expression.
 */
public class BindingContainer extends AbstractMap<String, Object>
{
  private final ELEnvironment env;
  private final Map<String, Object> bindings = new ConcurrentHashMap<String, Object>();

  BindingContainer(ELEnvironment env)
  {
    this.env = env;
  }

  @Override
  public Object get(Object key)
  {
    return key == null ? null : bindings.computeIfAbsent(key.toString(), this::create);
  }

  private Object create(String name)
  {
    JSONObject def = env.getBindingDefinition(name);
    if (def == null)
    {
      return null;
    }
    String dc = def.getString("dataControl");
    return def.has("iterator") ? new IteratorBinding(env, dc, def.getString("iterator"))
                               : new MethodActionBinding(env, dc, def.getString("method"), def.optJSONArray("params"));
  }

  @Override
  public Set<Entry<String, Object>> entrySet()
  {
    return new HashSet<Entry<String, Object>>(bindings.entrySet());
  }
}
