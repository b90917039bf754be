package oracle.apps.fnd.mobile.common.simpleSearch.parameters;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.json.JSONObject;

/**
 * The named parameters of one REST call of a list (query, rangeStart, rangeSize, lastPageMode,
 * retainAM), sent as one JSON object.
 */
public class Params
{
  private final List<Param> params = new ArrayList<Param>();

  public void addParam(Param param)
  {
    params.add(param);
  }

  /** The parameter of that name, or null. */
  public Param getParam(String name)
  {
    for (Param p : params)
    {
      if (p.getName().equals(name))
        return p;
    }
    return null;
  }

  public JSONObject toJSON()
  {
    JSONObject json = new JSONObject();
    for (Param p : params)
    {
      json.put(p.getName(), p.toJSONValue());
    }
    return json;
  }
}
