/*
 * Records when the container and then the application start, and logs at FINE how many
 * milliseconds passed between the two.
 */
package oracle.adfmf.util;

import java.util.logging.Level;

import oracle.adfmf.util.logging.Trace;

/**
 * Start-up timestamps of the container and the application, reported through the framework
 * logger.
 */
public class PerformanceTime
{
  private static long s_containerStart;
  private static long s_applicationStart;

  public static void containerStart()
  {
    s_containerStart = System.currentTimeMillis();
  }

  public static void applicationStart()
  {
    s_applicationStart = System.currentTimeMillis();
    if (Utility.FrameworkLogger.isLoggable(Level.FINE))
    {
      // containerStart should run first, or the start time is still 0 and the gap is the whole
      // clock value; for example, starts at 1000 and 1250 log 250 ms.
      Trace.log(Utility.FrameworkLogger, Level.FINE, PerformanceTime.class, "applicationStart",
                "Application start {0} ms after container start",
                new Object[] { s_applicationStart - s_containerStart });
    }
  }
}
