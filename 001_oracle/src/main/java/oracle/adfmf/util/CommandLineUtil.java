package oracle.adfmf.util;

import android.os.Bundle;

/**
 * Turns the launch extras of the container's intent into command line properties.
 */
public class CommandLineUtil
{
  /**
   * Each extra becomes a CommandLine property of the same name, its value as text.
   */
  public static void parseCommandLineArgs(Bundle extras)
  {
    for (String key : extras.keySet())
    {
      Object value = extras.get(key);
      CommandLine.setProperty(key, value == null ? null : value.toString());
    }
  }
}
