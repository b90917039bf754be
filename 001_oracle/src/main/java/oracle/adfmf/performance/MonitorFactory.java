package oracle.adfmf.performance;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.util.Utility;

/**
 * Hands out one Monitor per key and reports the statistics of all monitors.
 */
public class MonitorFactory
{
  private static final MonitorFactory s_instance = new MonitorFactory();

  private final Map<String, Monitor> m_monitors = new LinkedHashMap<String, Monitor>();

  private MonitorFactory()
  {
  }

  public static MonitorFactory getInstance()
  {
    return s_instance;
  }

  /** The monitor of the given type and name; the same instance for the same pair. */
  public Monitor getMonitor(String type, String name, Level level, String description)
  {
    return getOrCreate(type + ":" + name, name, level, description);
  }

  /** The monitor kept under key; the same instance for the same key. */
  public Monitor getMonitor(String name, Level level, String key)
  {
    return getOrCreate(key, name, level, key);
  }

  private synchronized Monitor getOrCreate(String key, String name, Level level, String description)
  {
    Monitor monitor = m_monitors.get(key);
    if (monitor == null)
    {
      monitor = new Monitor(name, level, description);
      m_monitors.put(key, monitor);
    }
    return monitor;
  }

  public synchronized void clearMonitors()
  {
    m_monitors.clear();
  }

  /** Reports every monitor with observations through the observations-reported logger. */
  public void dumpStatistics()
  {
    List<Monitor> monitors;
    synchronized (this)
    {
      monitors = new ArrayList<Monitor>(m_monitors.values());
    }
    for (Monitor monitor : monitors)
    {
      if (monitor.getCount() > 0)
      {
        Utility.PerformanceMonitorObservationsReported.info(monitor.getStatistics());
      }
    }
  }
}
