package oracle.maf.api.platform.android;

/**
 * The device capabilities an application asks the user's permission for, each covering a group of
 * Android permissions.
 */
public enum PermissionGroup
{
  Calendar("Calendar"),
  Camera("Camera"),
  Contacts("Contacts"),
  Location("Location"),
  Microphone("Microphone"),
  Phone("Phone"),
  Sensors("Sensors"),
  SMS("SMS"),
  Storage("Storage");

  private final String m_value;

  private PermissionGroup(String value)
  {
    m_value = value;
  }

  /**
   * @return the name under which the group is passed to the embedded side.
   */
  public String getValue()
  {
    return m_value;
  }
}
