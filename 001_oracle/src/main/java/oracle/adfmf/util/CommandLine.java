package oracle.adfmf.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide command line properties, filled from the launch arguments
 * (CommandLineUtil.parseCommandLineArgs) and read by the start-up code.
 */
public class CommandLine
{
  /** Property that turns on profile mode when its value is "true". */
  public static final String PROFILE = "profile";

  private static final Map<String, String> s_properties = new ConcurrentHashMap<String, String>();

  private CommandLine()
  {
  }

  /** Sets a property; a null value removes it. */
  public static void setProperty(String name, String value)
  {
    if (value == null)
    {
      s_properties.remove(name);
    }
    else
    {
      s_properties.put(name, value);
    }
  }

  /** The value of the property, or null when it was not given. */
  public static String getProperty(String name)
  {
    return name == null ? null : s_properties.get(name);
  }

  public static boolean isProfileMode()
  {
    return Boolean.parseBoolean(getProperty(PROFILE));
  }
}
