/*
 * Reads JVM launch settings from a maf.properties file under an active directory: command-line
 * arguments, the Java and JavaScript debug flags, the Java debug port and the application
 * controller name. getActiveConfig creates one shared instance, and its directory fixes the path
 * that the PropertiesFile base class reads through getPropertiesFilePath. A boolean flag counts as
 * set only when its trimmed value equals "true" ignoring case. A debug port given as a
 * command-line property takes priority over the file.
 */
package oracle.adfmf.container.metadata.cvm;

import java.util.List;
import java.util.logging.Level;

import oracle.adfmf.metadata.PropertiesFile;
import oracle.adfmf.util.CommandLine;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

public class CvmProperties
  extends PropertiesFile
{
  private static final String ADFMF_CVM_PROPERTIES_FOLDER = "jvm/lib/";
  private static final String ADFMF_CVM_PROPERTIES_FILENAME = "maf.properties";
  private static final String ADFMF_CVM_PROPERTIES_LOCATION =
      ADFMF_CVM_PROPERTIES_FOLDER + ADFMF_CVM_PROPERTIES_FILENAME;

  /**
   * Shared instance, created on the first getActiveConfig call and kept for the life of the class.
   */
  private static CvmProperties _instance = null;

  private static String ADFMF_CVM_PROPERTIES_KEY_JAVA_COMMANDLINE_ARGUMENT =
      "java.commandline.argument";
  private static String ADFMF_CVM_PROPERTIES_KEY_JAVA_DEBUG_ENABLED =
      "java.debug.enabled";
  private static String ADFMF_CVM_PROPERTIES_KEY_JAVA_DEBUG_PORT =
      "java.debug.port";
  private static String ADFMF_CVM_PROPERTIES_KEY_JAVASCRIPT_DEBUG_ENABLED =
      "javascript.debug.enabled";
  private static String ADFMF_CVM_PROPERTIES_APP_CONTROLLER =
    "application.controller";

  /**
   * Cache for getArguments; stays null until the arguments are first requested.
   */
  List arguments = null;

  private final String activeDir;

  private CvmProperties(String activeDir)
  {
    this.activeDir = activeDir;
  }

  /**
   * Synchronized so that concurrent first calls create a single instance; the activeDir passed on
   * later calls is not used, because the first instance is returned unchanged.
   */
  public static synchronized CvmProperties getActiveConfig(String activeDir)
  {
    if (_instance == null)
    {
      _instance = new CvmProperties(activeDir);
    }
    return _instance;
  }

  protected String getPropertiesFilePath()
  {
    // With activeDir "app" this yields "app/jvm/lib/maf.properties".
    return activeDir + "/" + ADFMF_CVM_PROPERTIES_LOCATION;
  }

  public List getArguments()
  {
    // Read once and then cached; if the lookup yields null, it is repeated on the next call.
    if (arguments == null)
    {
      arguments =
          getValuesForKey(ADFMF_CVM_PROPERTIES_KEY_JAVA_COMMANDLINE_ARGUMENT);
    }

    return arguments;
  }

  public boolean getJavaDebugEnabled()
  {
    String val =
      getProperties().getProperty(ADFMF_CVM_PROPERTIES_KEY_JAVA_DEBUG_ENABLED);
    // A value such as " TRUE " counts as enabled; a missing key or any other text gives false.
    return (val != null &&
            val.trim().compareToIgnoreCase("true") ==  0);
  }

  /**
   * Returns the Java debugging port. The command line property
   * maf.properties.java.debug.port is used when set; otherwise, if Java
   * debugging is enabled in the properties file, the port configured
   * there is used.
   *
   * @return the Java debugging port number or 0 when debugging is disabled.
   * @see oracle.adfmf.util.CommandLine#getProperty(String)
   */
  public int getJavaDebugPort()
  {
    int debugPort = 0;
    String port = CommandLine.getProperty("maf.properties.java.debug.port");
    // A command-line port wins even when java.debug.enabled is not true; it is parsed untrimmed,
    // and non-numeric text makes Integer.parseInt throw NumberFormatException.
    if (!(Utility.isEmpty(port)))
    {
      debugPort = Integer.parseInt(port);
    }
    else
    {
      if (!(getJavaDebugEnabled()))
      {
        if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
        {
          Trace.log(Utility.FrameworkLogger, Level.FINEST, this.getClass(), "getJavaDebugPort",
                    "Java debugging disabled - returning debug port 0");
        }
      }
      else
      {
        String val =
          getProperties().getProperty(ADFMF_CVM_PROPERTIES_KEY_JAVA_DEBUG_PORT);
        if (val == null)
        {
          if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
          {
            Trace.log(Utility.FrameworkLogger, Level.FINEST, this.getClass(), "getJavaDebugPort",
                      "No setting" + ADFMF_CVM_PROPERTIES_KEY_JAVA_DEBUG_PORT +
                      " - returning debug port 0");
          }
        }
        else
        {
          // Trimmed before parsing, so " 8000 " yields 8000.
          val = val.trim();
          if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
          {
            Trace.log(Utility.FrameworkLogger, Level.FINEST, this.getClass(), "getJavaDebugPort",
                      "Debugging port found - returning debug port " + val);
          }
          debugPort = Integer.parseInt(val);
        }
      }
    }
    return debugPort;
  }

  public boolean getJavaScriptDebugEnabled()
  {
    String val =
      getProperties().getProperty(ADFMF_CVM_PROPERTIES_KEY_JAVASCRIPT_DEBUG_ENABLED);
    return (val != null &&
            val.trim().compareToIgnoreCase("true") ==  0);
  }

  public String getAppControllerName()
  {
    String val = getProperties().getProperty(ADFMF_CVM_PROPERTIES_APP_CONTROLLER);
    if (val != null)
    {
      val = val.trim();
    }
    // Falls back to the default name when the key is missing or holds only whitespace.
    if (Utility.isEmpty(val))
    {
      val = "ApplicationController";
    }
    return val;
  }
}
