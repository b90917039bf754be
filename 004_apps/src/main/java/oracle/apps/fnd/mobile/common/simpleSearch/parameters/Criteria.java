/*
 * Holds one search criterion and writes it as the JSON object that CriteriaList places in its
 * items array; the fields are fixed at construction.
 */
package oracle.apps.fnd.mobile.common.simpleSearch.parameters;

import oracle.adfmf.json.JSONObject;

/**
 * One search criterion: attribute, operator (e.g. "starts with") and value.
 */
public class Criteria
{
  private final String operator;
  private final String value;
  private final String attribute;

  public Criteria(String operator, String value, String attribute)
  {
    this.operator = operator;
    this.value = value;
    this.attribute = attribute;
  }

  JSONObject toJSON()
  {
    JSONObject json = new JSONObject();
    json.put("operator", operator);
    // A null value goes out as an explicit JSON null, not as a Java null passed to put.
    json.put("value", value == null ? JSONObject.NULL : value);
    json.put("attribute", attribute);
    return json;
  }
}
