/*
 * Keeps bind parameters in the order added and writes them as the JSON array that QueryData sends
 * under its parameters key.
 */
package oracle.apps.fnd.mobile.common.simpleSearch.parameters;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.json.JSONArray;

/**
 * The bind parameters of a query, in index order.
 */
public class Parameters
{
  private final List<Parameter> parameters = new ArrayList<Parameter>();

  public void addParameter(Parameter parameter)
  {
    parameters.add(parameter);
  }

  /**
   * The array follows the order of addParameter calls; nothing here sorts by index.
   */
  JSONArray toJSON()
  {
    JSONArray json = new JSONArray();
    for (Parameter p : parameters)
    {
      json.put(p.toJSON());
    }
    return json;
  }
}
