package oracle.adfmf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import oracle.adfmf.util.Utility;

/**
 * Copies the application's packaged assets to the assets storage directory, where the embedded
 * side reads them. This happens on the first start of an installed (or updated) package only: a
 * stamp file beside the directory records the package version that was unpacked.
 */
public class AssetUnpacker
{
  private static final String STAMP_FILE = "assets.installed";

  private AssetUnpacker()
  {
  }

  public static boolean needsAssetsInstall(Application app)
  {
    File stamp = getStampFile(app);
    try
    {
      return !stamp.isFile() ||
             !getPackageStamp(app).equals(new String(Files.readAllBytes(stamp.toPath()), StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      return true;
    }
  }

  public static void installAppData(Application app)
  {
    File target = new File(JavaStarter.getAssetsStorageDir(app));
    try
    {
      copyAssets(app.getAssets(), "", target);
      // the embedded VM's runtime files: its trust store (the VM here is the one this process runs on)
      File cacerts = new File(JavaStarter.getJvmLibStorageDir(app), "security/cacerts");
      cacerts.getParentFile().mkdirs();
      Files.copy(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts"), cacerts.toPath(),
                 StandardCopyOption.REPLACE_EXISTING);
      Files.write(getStampFile(app).toPath(), getPackageStamp(app).getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Unable to install the application data to " + target, e);
    }
  }

  /**
   * An asset path that lists no children is a file; otherwise a directory copied recursively.
   */
  private static void copyAssets(AssetManager assets, String path, File target)
    throws IOException
  {
    String[] children = assets.list(path);
    if (children == null || children.length == 0)
    {
      target.getParentFile().mkdirs();
      InputStream in = assets.open(path);
      OutputStream out = new FileOutputStream(target);
      try
      {
        Utility.copyAsBytes(in, out);
      }
      finally
      {
        Utility.closeSilently(in);
        Utility.closeSilently(out);
      }
      return;
    }

    target.mkdirs();
    for (String child : children)
      copyAssets(assets, path.isEmpty() ? child : path + "/" + child, new File(target, child));
  }

  private static File getStampFile(Application app)
  {
    return new File(JavaStarter.getStorageDirRoot(app), STAMP_FILE);
  }

  private static String getPackageStamp(Application app)
  {
    try
    {
      PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
      return pi.versionCode + ":" + pi.lastUpdateTime;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return "";
    }
  }
}
