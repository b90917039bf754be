/*
 * Holds four paths, fixed at construction and returned unchanged by the getters, so one instance
 * can be shared between threads without locking.
 */
package oracle.adfmf.util;

/**
 * The directories and files the framework stores its data in, all derived from one active
 * directory (see EnvironmentUtil.getStorageLocations).
 */
public class StorageLocations
{
  /**
   * Utility.readLoggerConfig opens this path and applies no logger levels when it is not an
   * existing file.
   */
  private final String m_loggingPropertiesFile;
  private final String m_appControllerDirectory;
  private final String m_activeDirectory;
  private final String m_temporaryDirectory;

  /**
   * Arguments are stored as given, with no null or existence check.
   */
  public StorageLocations(String loggingPropertiesFile, String appControllerDirectory,
                          String activeDirectory, String temporaryDirectory)
  {
    m_loggingPropertiesFile = loggingPropertiesFile;
    m_appControllerDirectory = appControllerDirectory;
    m_activeDirectory = activeDirectory;
    m_temporaryDirectory = temporaryDirectory;
  }

  public String getLoggingPropertiesFileLocation()
  {
    return m_loggingPropertiesFile;
  }

  public String getAppControllerDirectory()
  {
    return m_appControllerDirectory;
  }

  public String getActiveDirectory()
  {
    return m_activeDirectory;
  }

  public String getTemporaryDirectory()
  {
    return m_temporaryDirectory;
  }
}
