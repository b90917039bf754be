package oracle.maf.api.platform.android;

/**
 * The device capabilities an application asks the user's permission for, each covering a group of
 * Android permissions.
 */
public enum PermissionGroup
{
  Calendar, Camera, Contacts, Location, Microphone, Phone, Sensors, SMS, Storage;

  /**
   * @return the name under which the group is passed to the embedded side.
   */
  public String getValue()
  {
    return name();
  }
}
