package oracle.apps.fnd.mobile.common.simpleSearch.parameters;

import oracle.adfmf.json.JSONObject;

/**
 * The query of a REST call: search criteria and bind parameters, either of which may be absent.
 */
public class QueryData
{
  private final CriteriaList criteriaList;
  private final Parameters parameters;

  public QueryData(CriteriaList criteriaList, Parameters parameters)
  {
    this.criteriaList = criteriaList;
    this.parameters = parameters;
  }

  JSONObject toJSON()
  {
    JSONObject json = new JSONObject();
    json.put("criteria", criteriaList == null ? JSONObject.NULL : criteriaList.toJSON());
    json.put("parameters", parameters == null ? JSONObject.NULL : parameters.toJSON());
    return json;
  }
}
