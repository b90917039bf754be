package oracle.adfmf.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Shared helpers of the framework: the framework loggers, resource strings, small string,
 * stream and file helpers.
 */
public class Utility
{
  public static final Logger FrameworkLogger = Logger.getLogger("oracle.adfmf.framework");
  public static final Logger TrafficLogger = Logger.getLogger("oracle.adfmf.framework.traffic");
  public static final Logger ApplicationLogger = Logger.getLogger("oracle.adfmf.application");
  public static final Logger PerformanceMonitorCaptured =
    Logger.getLogger("oracle.adfmf.performance.captured");
  public static final Logger PerformanceMonitorObservationsReported =
    Logger.getLogger("oracle.adfmf.performance.reported");

  /** Collects the records reported while a performance story runs. */
  public static final StoryHandler PerfMonHandler = new StoryHandler();

  private static Handler s_logFileHandler;

  private Utility()
  {
  }

  public static String getResourceString(String bundleName, String key)
  {
    return getResourceString(bundleName, key, null);
  }

  /**
   * The message for key in the named bundle, formatted with args; the key itself when the bundle
   * or key is missing.
   */
  public static String getResourceString(String bundleName, String key, Object[] args)
  {
    ResourceBundle bundle;
    try
    {
      bundle = ResourceBundle.getBundle(bundleName);
    }
    catch (MissingResourceException | NullPointerException e)
    {
      return key;
    }
    return getResourceString(bundle, key, args);
  }

  public static String getResourceString(ResourceBundle bundle, String key, Object[] args)
  {
    String pattern;
    try
    {
      pattern = bundle.getString(key);
    }
    catch (MissingResourceException | NullPointerException e)
    {
      return key;
    }
    return isNotEmpty(args) ? MessageFormat.format(pattern, args) : pattern;
  }

  public static boolean isEmpty(String s)
  {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(String s)
  {
    return !isEmpty(s);
  }

  public static boolean isNotEmpty(Object[] array)
  {
    return array != null && array.length > 0;
  }

  public static String toLowerCase(String s)
  {
    return s == null ? null : s.toLowerCase(Locale.ENGLISH);
  }

  public static void closeSilently(Closeable c)
  {
    if (c != null)
    {
      try
      {
        c.close();
      }
      catch (IOException e)
      {
        // nothing to do
      }
    }
  }

  public static void copyAsBytes(InputStream in, OutputStream out) throws IOException
  {
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1)
    {
      out.write(buffer, 0, n);
    }
    out.flush();
  }

  /** Creates the file (and its parent directories) if missing, else updates its time stamp. */
  public static void touch(File file) throws IOException
  {
    File parent = file.getParentFile();
    if (parent != null && !parent.exists())
    {
      parent.mkdirs();
    }
    if (!file.createNewFile())
    {
      file.setLastModified(System.currentTimeMillis());
    }
  }

  /** 0 for ARM, 1 for x86, -1 for any other processor. */
  public static byte getCpuType()
  {
    String arch = toLowerCase(System.getProperty("os.arch", ""));
    if (arch.startsWith("arm") || arch.startsWith("aarch"))
    {
      return 0;
    }
    if (arch.contains("86") || arch.equals("amd64"))
    {
      return 1;
    }
    return -1;
  }

  /**
   * Sends the log records to the given file (replacing an earlier redirection), or turns the
   * framework logging off when disabled is true.
   */
  public static synchronized void redirectLogging(String fileName, boolean append, boolean disabled)
    throws IOException
  {
    Logger root = Logger.getLogger("");
    if (s_logFileHandler != null)
    {
      root.removeHandler(s_logFileHandler);
      s_logFileHandler.close();
      s_logFileHandler = null;
    }
    if (disabled)
    {
      root.setLevel(Level.OFF);
      return;
    }
    FileHandler handler = new FileHandler(fileName, append);
    handler.setFormatter(new SimpleFormatter());
    root.addHandler(handler);
    s_logFileHandler = handler;
  }

  /** Handler that records the messages published while a story runs. */
  public static class StoryHandler extends Handler
  {
    private final StringBuilder m_story = new StringBuilder();
    private final SimpleFormatter m_formatter = new SimpleFormatter();

    public synchronized void startRecordingStory(String name)
    {
      m_story.setLength(0);
      m_story.append("Story: ").append(name);
    }

    public synchronized String getStory()
    {
      return m_story.toString();
    }

    @Override
    public synchronized void publish(LogRecord record)
    {
      if (record != null && isLoggable(record))
      {
        m_story.append('\n').append(m_formatter.formatMessage(record));
      }
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void close()
    {
    }
  }
}
