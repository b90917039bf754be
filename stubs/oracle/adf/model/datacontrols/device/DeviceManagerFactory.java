// Stand-in for the device services of the host device: hands out the one DeviceManager of this process.
package oracle.adf.model.datacontrols.device;

/**
 * Gives the device manager through which the app reaches the device's e-mail and SMS composers.
 */
public class DeviceManagerFactory
{
  private static final DeviceManager deviceManager = new DeviceManager();

  public static DeviceManager getDeviceManager()
  {
    return deviceManager;
  }
}
