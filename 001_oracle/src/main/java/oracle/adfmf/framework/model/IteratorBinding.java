package oracle.adfmf.framework.model;

import java.lang.reflect.Array;
import java.util.List;

import oracle.adfmf.framework.exception.AdfInvocationException;

/**
 * Iterates a collection property of a data control. The current row is the first until a page sets
 * another index (#{bindings.<name>.currentIndex}); with no row there it is null.
 */
public class IteratorBinding
{
  private final ELEnvironment env;
  private final String dataControl;
  private final String collection;
  private volatile int currentIndex;

  IteratorBinding(ELEnvironment env, String dataControl, String collection)
  {
    this.env = env;
    this.dataControl = dataControl;
    this.collection = collection;
  }

  public int getCurrentIndex()
  {
    return currentIndex;
  }

  public void setCurrentIndex(int index)
  {
    currentIndex = index;
  }

  public Row getCurrentRow() throws AdfInvocationException
  {
    Object dc = env.getDataControl(dataControl);
    Object rows;
    try
    {
      rows = dc.getClass().getMethod("get" + Character.toUpperCase(collection.charAt(0)) + collection.substring(1)).invoke(dc);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AdfInvocationException("cannot read " + dataControl + "." + collection, e);
    }
    Object row = null;
    if (rows instanceof List)
    {
      List list = (List) rows;
      row = currentIndex < list.size() ? list.get(currentIndex) : null;
    }
    else if (rows != null && rows.getClass().isArray())
    {
      row = currentIndex < Array.getLength(rows) ? Array.get(rows, currentIndex) : null;
    }
    return row == null ? null : new Row(row);
  }

  /** A row of the iterator; its data provider is the row bean itself. */
  public static class Row
  {
    private final Object dataProvider;

    Row(Object dataProvider)
    {
      this.dataProvider = dataProvider;
    }

    public Object getDataProvider()
    {
      return dataProvider;
    }
  }
}
