/*
 * Collects Criteria in the order they are added and writes them, together with the conjunction and
 * case flag, as one JSON object. QueryData sends that object under its criteria key.
 */
package oracle.apps.fnd.mobile.common.simpleSearch.parameters;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * Search criteria joined by a conjunction ("OR" or "AND"); caseSensitive "false" matches
 * regardless of case.
 */
public class CriteriaList
{
  private final String conjunction;
  private final String caseSensitive;
  private final List<Criteria> criteria = new ArrayList<Criteria>();

  public CriteriaList(String conjunction, String caseSensitive)
  {
    this.conjunction = conjunction;
    this.caseSensitive = caseSensitive;
  }

  public void addCriteria(Criteria crit)
  {
    criteria.add(crit);
  }

  /**
   * Each criterion becomes one items element, in insertion order. With no criteria added, items is
   * an empty array. The conjunction and case flag are passed through as given.
   */
  JSONObject toJSON()
  {
    JSONArray items = new JSONArray();
    for (Criteria c : criteria)
    {
      items.put(c.toJSON());
    }
    JSONObject json = new JSONObject();
    json.put("conjunction", conjunction);
    json.put("caseSensitive", caseSensitive);
    json.put("items", items);
    return json;
  }
}
