package oracle.apps.fnd.mobile.common.simpleSearch.parameters;

import oracle.adfmf.json.JSONObject;

/**
 * One named parameter of a REST call: a text value or the query.
 */
public class Param
{
  private final String name;
  private Object value;

  public Param(String name, Object value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  Object toJSONValue()
  {
    if (value instanceof QueryData)
      return ((QueryData) value).toJSON();
    return value == null ? JSONObject.NULL : value.toString();
  }
}
