package oracle.adfmf.preferences;

/**
 * A preference of the settings screen that the application may hide (attribute "visible").
 */
public interface AdfMFPreference
{
  boolean isVisible();
}
