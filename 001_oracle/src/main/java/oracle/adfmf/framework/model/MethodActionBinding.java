/*
 * Calls one declared data control method with arguments built when execute runs. Each parameter's
 * type names its class, with java.lang.String when absent, and its value is either plain text or
 * an EL expression evaluated to that class. The names, values and types lists stay aligned by
 * index for invokeDataControlMethod.
 */
package oracle.adfmf.framework.model;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * A method action: execute() calls the data control's method with the declared parameters, each
 * value evaluated at that moment when it is an EL expression.
 */
public class MethodActionBinding
{
  private final ELEnvironment env;
  private final String dataControl;
  private final String method;
  private final JSONArray params;

  MethodActionBinding(ELEnvironment env, String dataControl, String method, JSONArray params)
  {
    this.env = env;
    this.dataControl = dataControl;
    this.method = method;
    // A missing params array becomes empty, so execute then calls the method with no arguments.
    this.params = params == null ? new JSONArray() : params;
  }

  public Object execute() throws AdfInvocationException
  {
    List<Object> names = new ArrayList<Object>();
    List<Object> values = new ArrayList<Object>();
    List<Object> types = new ArrayList<Object>();
    for (int i = 0; i < params.length(); i++)
    {
      JSONObject param = params.getJSONObject(i);
      String type = param.optString("type", "java.lang.String");
      Class<?> cls;
      try
      {
        // A type that cannot be loaded ends execute before the data control is reached.
        cls = Class.forName(type);
      }
      catch (ClassNotFoundException e)
      {
        throw new AdfInvocationException("unknown parameter type " + type, e);
      }
      String value = param.optString("value", null);
      names.add(param.optString("name"));
      types.add(cls);
      // Only text starting with "#{" is evaluated, for example "#{pageFlowScope.id}" with type
      // java.lang.Integer. A plain "42" stays the string "42".
      values.add(value != null && value.startsWith("#{")
                 ? env.getExpressionFactory().createValueExpression(env.getELContext(), value, cls).getValue(env.getELContext())
                 : value);
    }
    return env.invokeDataControlMethod(dataControl, method, names, values, types);
  }
}
