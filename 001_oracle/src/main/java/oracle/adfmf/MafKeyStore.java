/*
 * Keeps an app-private JKS trust store in the document root and adds server certificates to it.
 * copyMafCertsFileIfNotExists fills the store once from security/cacerts under the given library
 * directory. It does this only while the store file is missing, so an existing store is never
 * overwritten. addCertificate runs in the background and passes the certificate path, the store
 * path and the password to the embedded side through NativeToEmbeddedRequest. It then shows the
 * result or the error in a toast on the UI thread.
 */
package oracle.adfmf;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.logging.Level;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.request.NativeToEmbeddedRequest;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * KeyStore for importing server certificates.
 */
public final class MafKeyStore
{
  private static String KEYSTORE_PASSWORD  = "changeit";
  
  private static String KEYSTORE_FILE_NAME =  "mafcerts.jks";
  
  /**
   * Resolved once, when the class loads, from the document root; every method reads and writes
   * this one path.
   */
  private static File KEYSTORE_FILE = new File(AdfmfContainerUtilities.getDocumentRoot(), KEYSTORE_FILE_NAME);
  
  public static void copyMafCertsFileIfNotExists(File lib_dir)
  {
    if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
    {
      Trace.log(Utility.FrameworkLogger,
                Level.FINEST,
                MafKeyStore.class,
                "copyMafCertsFileIfNotExistsAndRemove",
                "Will create {0} if does not exists ",
                new Object[] {KEYSTORE_FILE});
    }
        
    // The leading slash in the child path is still joined under lib_dir, giving
    // lib_dir/security/cacerts.
    File jvmCacertsFile = new File(lib_dir, "/security/cacerts");
 
    if (!KEYSTORE_FILE.exists())
    {
      if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
      {
          Trace.log(Utility.FrameworkLogger, 
                    Level.FINEST, 
                    MafKeyStore.class,
                    "copyMafCertsFileIfNotExistsAndRemove",
                    "Copying file {0} to {1}",
                    new Object[] {jvmCacertsFile, KEYSTORE_FILE});
      }
      
      try
      {
        // copy catches its own exceptions. If cacerts is missing, opening the source fails before
        // the destination is created, so no store file exists afterwards, and the final FINEST
        // check records that.
        copy(jvmCacertsFile, KEYSTORE_FILE);
      }
      catch (Throwable th)
      {
        Trace.log(Utility.FrameworkLogger, Level.SEVERE, MafKeyStore.class, "copyMafCertsFileIfNotExistsAndRemove", th);
      }
    }


 if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
 {
     Trace.log(Utility.FrameworkLogger, 
               Level.FINEST, 
               MafKeyStore.class,
               "copyMafCertsFileIfNotExistsAndRemove",
               "Final Check File {0} exists? {1}",
               new Object[] {KEYSTORE_FILE, Boolean.valueOf(KEYSTORE_FILE.exists())});
 }

  }

  public static void addCertificate( final File certificate_file, final Activity activity)
  {
    // Runs as a container background task so the embedded call does not block the caller.
    Container.getContainer().executeInBackground(new Runnable()
    {
      public void run()
      {
        try
        {
          if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
            {
              Trace.log(Utility.FrameworkLogger, 
                        Level.FINEST, 
                        MafKeyStore.class,
                        "addCertificate-BackgroundTask",
                        "Calling Embedded to add file {0} to Maf KeyStore",
                        new Object[] {certificate_file});
            }
    
          // The string returned here is put into the success message shown to the user.
          String result = NativeToEmbeddedRequest.addCertificateToMafKeyStore(certificate_file.getAbsolutePath(), KEYSTORE_FILE.getAbsolutePath(), KEYSTORE_PASSWORD);
          if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
            {
              Trace.log(Utility.FrameworkLogger, 
                        Level.FINEST, 
                        MafKeyStore.class,
                        "addCertificate-BackgroundTask",
                        "Certificate {0} imported Successfully",
                        new Object[] {result});
            }
    
          String msg = Utility.getResourceString("oracle.adfmf.resource.ANDInfoBundle", "ADF-MF-40112", new Object[] {result});
          showToastShort(activity, msg);
        }
        catch (Throwable th)
        {
          Trace.log(Utility.FrameworkLogger, Level.SEVERE, MafKeyStore.class, "addCertificate-BackgroundTask", th);
          // On failure the user sees the throwable's localized message in place of the success
          // text.
          showToastShort(activity, th.getLocalizedMessage());
        }
      }}, true);
  }

  /**
   * Toasts have to be shown on the UI thread, but callers reach this method from the background
   * task.
   */
  private static  void showToastShort(final Activity activity, final String message)
  {
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
      }});
  }



  /**
   * Copies the whole file with one channel transfer of inChannel.size() bytes starting at offset
   * 0. Failures are printed and not rethrown, so callers never see an exception.
   */
  private static void copy(File src, File dst)
  {
    FileInputStream inStream = null;
    FileOutputStream outStream = null;
    
    try
    {
      inStream = new FileInputStream(src);
      outStream = new FileOutputStream(dst);
      FileChannel inChannel = inStream.getChannel();
      FileChannel outChannel = outStream.getChannel();
      outChannel.transferFrom(inChannel, 0, inChannel.size());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      Utility.closeSilently(inStream);
      Utility.closeSilently(outStream);
    }
  }

  
}
