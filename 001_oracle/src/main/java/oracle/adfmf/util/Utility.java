package oracle.adfmf.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.internal.InvokeJavaScriptFunctionImpl;
import oracle.adfmf.framework.model.ELEnvironment;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindowMover;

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

  private static volatile StorageLocations s_storageLocations;

  public static StorageLocations getStorageLocations()
  {
    return s_storageLocations;
  }

  public static void setStorageLocations(StorageLocations storageLocations)
  {
    s_storageLocations = storageLocations;
  }

  /**
   * Applies the logger levels ("name.level = LEVEL", ".level" for the root) of the logging
   * properties file of the storage locations, when there is one; handlers stay as they are.
   */
  public static void readLoggerConfig()
  {
    StorageLocations sl = s_storageLocations;
    File file = sl == null ? null : new File(sl.getLoggingPropertiesFileLocation());
    if (file == null || !file.isFile())
      return;
    Properties props = new Properties();
    InputStream in = null;
    try
    {
      in = new FileInputStream(file);
      props.load(in);
    }
    catch (IOException e)
    {
      FrameworkLogger.log(Level.WARNING, "Unable to read " + file, e);
      return;
    }
    finally
    {
      closeSilently(in);
    }
    for (String key : props.stringPropertyNames())
    {
      if (key.endsWith(".level"))
      {
        try
        {
          Logger.getLogger(key.substring(0, key.length() - ".level".length()))
            .setLevel(Level.parse(props.getProperty(key).trim()));
        }
        catch (IllegalArgumentException e)
        {
          FrameworkLogger.log(Level.WARNING, "Bad level for " + key, e);
        }
      }
    }
  }
  /**
   * Rebuilds the exception an error response carries in its body,
   * {"error":{"class","message","severity"}}: the named AdfException subtype where it has a
   * (message, severity) constructor, else an AdfException.
   */
  public static AdfException getException(JSONObject body)
  {
    JSONObject error = body == null ? null : body.optJSONObject("error");
    if (error == null)
    {
      return new AdfException(String.valueOf(body), "ERROR");
    }
    String message = error.isNull("message") ? null : error.optString("message");
    String severity = error.isNull("severity") ? "ERROR" : error.optString("severity");
    try
    {
      Class<?> c = Class.forName(error.optString("class"));
      if (AdfException.class.isAssignableFrom(c))
      {
        return (AdfException) c.getConstructor(String.class, String.class).newInstance(message, severity);
      }
    }
    catch (Exception e)
    {
      // not rebuildable as that class: fall through to a plain AdfException
    }
    return new AdfException(message, severity);
  }

  /**
   * Whether the feature is the application's springboard (native side; false before the
   * application information has arrived).
   */
  public static boolean isSpringboardFeature(String fid)
  {
    FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
    ApplicationInformation ai = (fcm != null) ? fcm.getApplicationInformation() : null;
    return fid != null && ai != null && fid.equals(ai.getSpringboardFeature());
  }

  /**
   * Whether the feature is shown in a sliding window (the springboard, or a window created for
   * it) rather than in a tab.
   */
  public static boolean isSlidingWindow(String fid)
  {
    return isSpringboardFeature(fid)
      || SlidingWindowMover.getSlidingWindowWithFeatureId(fid) != null;
  }
  public static boolean isLoginFeature(FeatureInformation fi)
  {
    return fi != null && fi.isLoginFeature();
  }
  /**
   * Calls the public method of that name whose parameters the JSON arguments convert to
   * (JSONBeanSerializationHelper.fromJSON); a varargs method also takes its trailing arguments one
   * by one. A non-static method is called on the scope's instance of a managed bean declared with
   * that class (ELEnvironment), else on a new instance. The method's own exception is thrown as it is.
   */
  public static Object invoke(String className, String methodName, JSONArray params) throws Throwable
  {
    Class<?> c = Class.forName(className);
    if (params == null)
    {
      params = new JSONArray();
    }
    for (Method m : c.getMethods())
    {
      Object[] args = m.getName().equals(methodName) ? toArguments(m, params) : null;
      if (args == null)
      {
        continue;
      }
      boolean isStatic = Modifier.isStatic(m.getModifiers());
      Object target = isStatic ? null : ELEnvironment.getInstance().getManagedBean(className);
      if (!isStatic && target == null)
      {
        target = c.getConstructor().newInstance();
      }
      try
      {
        return m.invoke(target, args);
      }
      catch (InvocationTargetException e)
      {
        throw e.getCause();
      }
    }
    throw new AdfException("No method " + methodName + " of " + className + " takes " + params, "ERROR");
  }

  private static Object[] toArguments(Method m, JSONArray params)
  {
    Class<?>[] types = m.getParameterTypes();
    int n = params.length();
    if (types.length == n)
    {
      try
      {
        Object[] args = new Object[n];
        for (int i = 0; i < n; i++)
        {
          args[i] = JSONBeanSerializationHelper.fromJSON(types[i], params.get(i));
        }
        return args;
      }
      catch (Exception e)
      {
        // not these parameter types; the varargs form may still fit
      }
    }
    if (m.isVarArgs() && n >= types.length - 1)
    {
      try
      {
        Object[] args = new Object[types.length];
        JSONArray rest = new JSONArray();
        for (int i = 0; i < n; i++)
        {
          if (i < types.length - 1)
            args[i] = JSONBeanSerializationHelper.fromJSON(types[i], params.get(i));
          else
            rest.put(params.get(i));
        }
        args[types.length - 1] = JSONBeanSerializationHelper.fromJSON(types[types.length - 1], rest);
        return args;
      }
      catch (Exception e)
      {
        return null;
      }
    }
    return null;
  }
  /**
   * Native side: calls the JavaScript function in the feature's page (InvokeJavaScriptFunctionImpl)
   * and reads its answer as readJavaScriptResult does. On the UI thread the page is not waited for.
   */
  public static Object invokeContainerJavaScriptFunction(String featureId, String methodName, Object[] args) throws Throwable
  {
    return readJavaScriptResult(InvokeJavaScriptFunctionImpl.invoke(featureId, methodName, args));
  }

  /**
   * The Java value of a page's answer to InvokeJavaScriptFunctionImpl's script: null for the
   * {".void":true} and {".null":true} markers; an answer "JS-ERROR-<error>" is thrown as an
   * AdfException with the error's text.
   */
  public static Object readJavaScriptResult(Object answer)
  {
    if ("{\".void\":true}".equals(answer) || "{\".null\":true}".equals(answer))
    {
      return null;
    }
    if (answer instanceof String && ((String)answer).startsWith("JS-ERROR-"))
    {
      throw new AdfException(((String)answer).substring("JS-ERROR-".length()), "ERROR");
    }
    return answer;
  }
}
