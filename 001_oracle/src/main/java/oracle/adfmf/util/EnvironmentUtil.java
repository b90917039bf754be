package oracle.adfmf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.stream.Stream;

import oracle.adfmf.Container;
import oracle.adfmf.JavaStarter;
import oracle.adfmf.container.environment.Environment;
import oracle.adfmf.container.environment.Screen;
import oracle.adfmf.container.metadata.cvm.CvmProperties;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.request.NativeToEmbeddedRequest;
import oracle.adfmf.util.logging.Trace;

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
   * The active directory is the assets storage directory the application data is unpacked to, or,
   * while a configuration version is active, storage/active: a copy of the assets with the files
   * staged for that version laid over it. The embedded configuration client records the versions in
   * <dataDir>/configuration/versions.properties ("active", "version.<v>" = staging directory) and
   * writes a version's manifest.properties (its files by path) last, once they are all staged; a
   * version without it, or files that cannot be copied, leave the assets active.
   */
  public static String determineActiveDir(Context context)
  {
    String dataDir = context.getApplicationInfo().dataDir;
    String assetsDir = JavaStarter.getAssetsStorageDir(dataDir);
    Path activeDir = Paths.get(JavaStarter.getStorageDirRoot(dataDir), "active");
    try
    {
      deleteTree(activeDir);
      Properties versions = readProperties(new File(dataDir, "configuration/versions.properties"));
      String version = versions.getProperty("active");
      String staged = version == null ? null : versions.getProperty("version." + version);
      if (staged == null || !new File(staged, "manifest.properties").isFile())
        return assetsDir;
      Path assets = Paths.get(assetsDir);
      try (Stream<Path> files = Files.walk(assets))
      {
        for (Path file : (Iterable<Path>)files::iterator)
          Files.copy(file, activeDir.resolve(assets.relativize(file).toString()));
      }
      for (String path : readProperties(new File(staged, "manifest.properties")).stringPropertyNames())
      {
        Path target = activeDir.resolve(path.substring(1));
        Files.createDirectories(target.getParent());
        Files.copy(Paths.get(staged, path), target, StandardCopyOption.REPLACE_EXISTING);
      }
      return activeDir.toString();
    }
    catch (IOException e)
    {
      Trace.log(Utility.FrameworkLogger, Level.SEVERE, EnvironmentUtil.class, "determineActiveDir", e);
      return assetsDir;
    }
  }

  private static Properties readProperties(File file) throws IOException
  {
    Properties properties = new Properties();
    if (file.isFile())
    {
      try (InputStream in = new FileInputStream(file))
      {
        properties.load(in);
      }
    }
    return properties;
  }

  private static void deleteTree(Path root) throws IOException
  {
    if (!Files.exists(root))
      return;
    try (Stream<Path> files = Files.walk(root))
    {
      for (Path file : (Iterable<Path>)files.sorted(Comparator.reverseOrder())::iterator)
        Files.delete(file);
    }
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
