package oracle.adfmf.performance;

import java.util.logging.Level;

import oracle.adfmf.util.Utility;

/**
 * Measures the time from start() to each addObservation() on the same thread and keeps the
 * count, total, minimum and maximum of the observed durations.
 */
public class Monitor
{
  private final String m_name;
  private final Level m_level;
  private final String m_description;
  private final ThreadLocal<Long> m_start = new ThreadLocal<Long>();

  private long m_count;
  private long m_totalNanos;
  private long m_minNanos = Long.MAX_VALUE;
  private long m_maxNanos;

  Monitor(String name, Level level, String description)
  {
    m_name = name;
    m_level = level;
    m_description = description;
  }

  public void start()
  {
    m_start.set(System.nanoTime());
  }

  /** Records the time since start() on this thread; ignored when start() was not called. */
  public void addObservation()
  {
    Long start = m_start.get();
    if (start == null)
    {
      return;
    }
    long elapsed = System.nanoTime() - start;
    synchronized (this)
    {
      m_count++;
      m_totalNanos += elapsed;
      m_minNanos = Math.min(m_minNanos, elapsed);
      m_maxNanos = Math.max(m_maxNanos, elapsed);
    }
    if (Utility.PerformanceMonitorCaptured.isLoggable(m_level))
    {
      Utility.PerformanceMonitorCaptured.log(m_level, "{0} ({1}): {2} ms",
                                             new Object[] { m_name, m_description, toMillis(elapsed) });
    }
  }

  synchronized long getCount()
  {
    return m_count;
  }

  synchronized String getStatistics()
  {
    return m_name + " (" + m_description + "): count " + m_count + ", total " + toMillis(m_totalNanos) +
      " ms, min " + toMillis(m_minNanos) + " ms, max " + toMillis(m_maxNanos) + " ms, average " +
      toMillis(m_totalNanos / m_count) + " ms";
  }

  private static String toMillis(long nanos)
  {
    return String.format(java.util.Locale.ENGLISH, "%.3f", nanos / 1000000.0);
  }
}
