package oracle.adfmf.java.beans;

import java.util.EventListener;

/**
 * Told of each bound property change a bean fires through its PropertyChangeSupport.
 */
public interface PropertyChangeListener extends EventListener
{
  void propertyChange(PropertyChangeEvent event);
}
