package oracle.apps.fnd.mobile.common.simpleSearch.parameters;

import oracle.adfmf.json.JSONObject;

/**
 * One positional bind parameter of a query: index, value as text, and the server type of the
 * bind (e.g. "oracle.jbo.domain.Number").
 */
public class Parameter
{
  private final int index;
  private final String value;
  private final String type;

  public Parameter(int index, String value, String type)
  {
    this.index = index;
    this.value = value;
    this.type = type;
  }

  JSONObject toJSON()
  {
    JSONObject json = new JSONObject();
    json.put("index", index);
    json.put("value", value == null ? JSONObject.NULL : value);
    json.put("type", type);
    return json;
  }
}
