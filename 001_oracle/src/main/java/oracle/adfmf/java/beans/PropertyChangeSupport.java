package oracle.adfmf.java.beans;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a bean's property change listeners and tells them of changes. As with java.beans, no event
 * is fired when the old and new values are equal and not null.
 */
public class PropertyChangeSupport
{
  private final Object source;
  private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<PropertyChangeListener>();

  public PropertyChangeSupport(Object source)
  {
    this.source = source;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    if (listener != null)
    {
      listeners.add(listener);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    listeners.remove(listener);
  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    if (oldValue != null && newValue != null && oldValue.equals(newValue))
    {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName);
    for (PropertyChangeListener listener : listeners)
    {
      listener.propertyChange(event);
    }
  }
}
