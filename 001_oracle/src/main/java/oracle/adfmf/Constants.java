package oracle.adfmf;

/**
 * Framework-wide constants.
 */
public class Constants
{
  /**
   * The framework features whose channels exist from start-up on, before any application
   * feature. Native-to-embedded framework calls travel on "_NATIVE_TO_EMBEDDED_FEATURE_".
   */
  public static final String[] STANDARD_STARTUP_FRAMEWORK_FEATURES =
    new String[] { "_NATIVE_TO_EMBEDDED_FEATURE_" };

  private Constants()
  {
  }
}
