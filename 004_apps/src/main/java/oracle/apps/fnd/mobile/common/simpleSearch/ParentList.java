package oracle.apps.fnd.mobile.common.simpleSearch;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Params;
import oracle.apps.fnd.mobile.common.util.EBSRestUtility;

/**
 * Base of the lists loaded from an ERP server REST function. The answer holds the collection
 * named after the VO with the rows named after the VO row; each row attribute is given to the
 * row's setter of the same name (case ignored). Rows come a range at a time; a range shorter
 * than the range size is the last one.
 */
public abstract class ParentList
{
  private static final int LIST_RANGE = 25;

  private boolean scanSupport;
  private String voName;
  private String voRowName;
  private Class rowClass;
  private String providerKey;
  private String urlRequest;
  private String[] searchAttributes = new String[0];
  private Params restParams;
  private Params searchRestParams;
  private Params activeParams;
  private boolean lastRangeLoaded;
  private volatile List list = new ArrayList();
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public void setScanSupport(boolean scanSupport)
  {
    this.scanSupport = scanSupport;
  }

  public boolean isScanSupport()
  {
    return scanSupport;
  }

  public void setVOName(String voName)
  {
    this.voName = voName;
  }

  public void setVORowName(String voRowName)
  {
    this.voRowName = voRowName;
  }

  public void setRowClass(Class rowClass)
  {
    this.rowClass = rowClass;
  }

  public void setProviderKey(String providerKey)
  {
    this.providerKey = providerKey;
  }

  public void setURLRequest(String urlRequest)
  {
    this.urlRequest = urlRequest;
  }

  public void setSearchAttributes(String[] searchAttributes)
  {
    this.searchAttributes = searchAttributes;
  }

  public String[] getSearchAttributes()
  {
    return searchAttributes;
  }

  public void setRestParams(Params restParams)
  {
    this.restParams = restParams;
  }

  public void setSearchRestParams(Params searchRestParams)
  {
    this.searchRestParams = searchRestParams;
  }

  /** Rows asked for in one call. */
  public int getListRange()
  {
    return LIST_RANGE;
  }

  /** The rows loaded so far; a load replaces the list rather than changing it. */
  public List getList()
  {
    return list;
  }

  /** Loads the first range for the parameters set by setRestParams. */
  public void initList()
  {
    activeParams = restParams;
    load(false);
  }

  /** Loads the first range for the parameters set by setSearchRestParams; later ranges follow the search. */
  public void searchGeneric()
  {
    activeParams = searchRestParams;
    load(false);
  }

  /** Appends the next range of the last load or search, unless the last range is already in. */
  public void listRangeScan()
  {
    if (activeParams == null || lastRangeLoaded)
      return;
    activeParams.getParam("rangeStart").setValue(String.valueOf(list.size()));
    load(true);
  }

  private synchronized void load(boolean append)
  {
    List rows = new ArrayList();
    JSONArray answer;
    try
    {
      JSONObject json = new JSONObject(EBSRestUtility.invokeRestRequest(urlRequest, activeParams.toJSON().toString()));
      JSONObject collection = json.optJSONObject(voName);
      answer = collection == null ? null : collection.optJSONArray(voRowName);
      if (answer != null)
      {
        Map<String, Method> setters = setters();
        for (int i = 0; i < answer.length(); i++)
        {
          rows.add(toRow(answer.getJSONObject(i), setters));
        }
      }
    }
    catch (Exception e)
    {
      throw new AdfException(e);
    }
    Object size = activeParams.getParam("rangeSize").getValue();
    lastRangeLoaded = rows.size() < Integer.parseInt(size.toString());
    List old = list;
    if (append)
      rows.addAll(0, old);
    list = rows;
    propertyChangeSupport.firePropertyChange(providerKey, old, rows);
    AdfmfJavaUtilities.flushDataChangeEvent();
  }

  private Map<String, Method> setters()
  {
    Map<String, Method> setters = new HashMap<String, Method>();
    for (Method m : rowClass.getMethods())
    {
      if (m.getName().startsWith("set") && m.getParameterTypes().length == 1)
        setters.put(m.getName().substring(3).toLowerCase(Locale.ROOT), m);
    }
    return setters;
  }

  private Object toRow(JSONObject attributes, Map<String, Method> setters) throws Exception
  {
    Object row = rowClass.getConstructor().newInstance();
    for (Iterator<String> it = attributes.keys(); it.hasNext(); )
    {
      String name = it.next();
      Method setter = setters.get(name.toLowerCase(Locale.ROOT));
      if (setter == null || attributes.isNull(name))
        continue;
      Class type = setter.getParameterTypes()[0];
      String text = attributes.get(name).toString();
      Object value;
      if (type == String.class)
        value = text;
      else if (type == Integer.class || type == int.class)
        value = Integer.valueOf(new BigDecimal(text).intValueExact());
      else if (type == BigDecimal.class)
        value = new BigDecimal(text);
      else if (type == BigInteger.class)
        value = new BigDecimal(text).toBigIntegerExact();
      else
        continue;
      setter.invoke(row, value);
    }
    return row;
  }

  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    propertyChangeSupport.removePropertyChangeListener(l);
  }
}
