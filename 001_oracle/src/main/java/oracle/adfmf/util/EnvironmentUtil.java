package oracle.adfmf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.io.File;

import oracle.adfmf.Container;
import oracle.adfmf.JavaStarter;
import oracle.adfmf.container.environment.Environment;
import oracle.adfmf.container.environment.Screen;
import oracle.adfmf.container.metadata.cvm.CvmProperties;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.request.NativeToEmbeddedRequest;

/**
 * The container's environment (directories, screen, network) as the embedded side needs it.
 */
public class EnvironmentUtil
{
  public static final String NETWORK_WIFI = "wifi";
  public static final String NETWORK_WWAN = "wwan";
  public static final String NETWORK_ETHERNET = "ethernet";
  public static final String NETWORK_UNKNOWN = "unknown";
  public static final String NETWORK_NONE = "none";

  /**
   * The active directory is the assets storage directory the application data is unpacked to.
   */
  public static String determineActiveDir(Context context)
  {
    return JavaStarter.getAssetsStorageDir(context.getApplicationInfo().dataDir);
  }

  /**
   * Everything lives below the active directory: the logging configuration beside maf.properties
   * in jvm/lib, the application controller in the directory named by maf.properties, and the
   * temporary directory beside the active directory.
   */
  public static StorageLocations getStorageLocations(String activeDir)
  {
    String controller = CvmProperties.getActiveConfig(activeDir).getAppControllerName();
    return new StorageLocations(activeDir + "/jvm/lib/logging.properties",
                                activeDir + "/" + controller,
                                activeDir,
                                new File(new File(activeDir).getParentFile(), "tmp").getPath());
  }

  /**
   * Sends the new screen and network status to the embedded side, in order, on the container's
   * environment thread.
   */
  public static void updateEnvironment(final Screen screen, final String networkStatus)
  {
    Container container = Container.getContainer();
    if (container == null || FeatureContextManagerFactory.getInstance() == null)
      return;

    container.executeInBackground(Container.UPDATE_ENVIRONMENT_THREAD, new Runnable()
    {
      public void run()
      {
        NativeToEmbeddedRequest.updateEnvironment(screen, networkStatus);
      }
    }, true);
  }

  public static String getNetworkStatus()
  {
    ConnectivityManager cm = (ConnectivityManager)Container.getContainer().getApplicationContext()
      .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected())
      return NETWORK_NONE;

    switch (info.getType())
    {
      case ConnectivityManager.TYPE_WIFI:
        return NETWORK_WIFI;
      case ConnectivityManager.TYPE_MOBILE:
        return NETWORK_WWAN;
      case ConnectivityManager.TYPE_ETHERNET:
        return NETWORK_ETHERNET;
      default:
        return NETWORK_UNKNOWN;
    }
  }

  /**
   * Builds the environment once the container's layout exists (waitForStartup), so the screen
   * carries the space the content really has.
   */
  public static Environment create(String activeDir)
  {
    Container container = Container.getContainer();
    container.waitForStartup();

    DisplayMetrics dm = container.getResources().getDisplayMetrics();
    Screen screen = new Screen();
    screen.setWidth(dm.widthPixels);
    screen.setHeight(dm.heightPixels);
    screen.setScale(dm.density);
    boolean hasLayout = container.getTabHost() != null;
    screen.setAvailableWidth(hasLayout ? container.getAvailableWidth() : dm.widthPixels);
    screen.setAvailableHeight(hasLayout ? container.getAvailableHeight() : dm.heightPixels);

    Environment env = new Environment();
    env.setScreen(screen);
    env.setNetworkStatus(getNetworkStatus());
    env.setActiveDirectory(activeDir);
    return env;
  }
}
