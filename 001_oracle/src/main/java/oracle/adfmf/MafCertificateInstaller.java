/*
 * Imports a certificate that reaches the app as a content or file URI, and decides from the file's
 * bytes whether it is a server or a client certificate. checkAndImportCertificateFromURI does all
 * the work in a container background task that first waits for framework init. saveFileLocally
 * then turns the URI into a local File, copying content URIs into one fixed temporary file.
 * isServerCertificate tries to parse that file as X.509; a file that parses goes to
 * MafKeyStore.addCertificate, and any other file goes to OMCertService on the UI thread, whose
 * callback shows the result in a toast. Failures are logged and never thrown back to the caller.
 */
package oracle.adfmf;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.util.logging.Level;

import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.callback.OMCertServiceCallback;
import oracle.idm.mobile.util.OMCertInfo;
import oracle.idm.mobile.util.OMCertService;

/**
 * Helper class to install the certificate from the content URI
 */
public class MafCertificateInstaller
{

  /*
   * Saves the content given by the URI to local file.
   */
  private static File saveFileLocally(Uri maf_file_uri, Activity activity) throws Exception
  {
    // Stays null for any scheme other than content or file, and a null result makes the caller
    // skip the import.
    File mafLocalFile = null;
    String scheme = maf_file_uri.getScheme();
    if (ContentResolver.SCHEME_CONTENT.equals(scheme))
    {
      InputStream inputStream  =  null;
      FileOutputStream outStream  =  null;
      try
      {
        ContentResolver contentResolver =  activity.getContentResolver();
        // A null stream leaves mafLocalFile null, so nothing is imported for this URI.
        inputStream = contentResolver.openInputStream(maf_file_uri);

        if (inputStream != null)
        {
          String tmp_dir_path = Utility.getStorageLocations().getTemporaryDirectory();
          // Every content URI is copied to this same name in the temporary directory, so each
          // import overwrites the copy made by the one before it. The constant starts with a slash
          // so it can be joined straight onto the directory path.
          String file_name = tmp_dir_path + _TEMP_FILE_NAME;
          mafLocalFile = new File(file_name).getCanonicalFile();
          if (mafLocalFile != null)
          {
            if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
            {
              Trace.log(Utility.FrameworkLogger,
                        Level.FINEST,
                        MafCertificateInstaller.class,
                        "saveFileLocally",
                        "Local file will be {0}",
                        new Object[] {mafLocalFile});
            }

            try
            {
              Utility.touch(mafLocalFile);
              outStream = new FileOutputStream(mafLocalFile);
              Utility.copyAsBytes(inputStream, outStream);
            }
            catch (Exception ioEx)
            {
              // A copy failure is only logged here; the File is still returned, and the caller
              // goes on to classify whatever the file holds.
              Trace.log(Utility.FrameworkLogger, Level.SEVERE, MafCertificateInstaller.class, "saveFileLocally", new Exception(mafLocalFile.getAbsolutePath(),ioEx));
            }          
          }
        }
      }  
      finally 
      {
        // Runs on every path, including when getCanonicalFile throws, so a stream may still be
        // null here if it was never opened.
        Utility.closeSilently(inputStream);
        Utility.closeSilently(outStream);
      }
    }
    else if (ContentResolver.SCHEME_FILE.equals(scheme))
    {
      // A file URI is used where it is, without a copy, so classification and import both read the
      // original path.
      String path = maf_file_uri.getPath();
      mafLocalFile = new File(path);      
    }
    return mafLocalFile;

  }
  
  /**
   * Given the URI of the certificate file, it imports the certificate. 
   * @param maf_file_uri The URI of the certificate that needs to be imported. 
   * @param activity Hosting（base) activity
   */
  public static void checkAndImportCertificateFromURI(final Uri maf_file_uri, final Activity activity)
  {
    // Runs off the calling thread because the task blocks until init finishes and then does file
    // I/O.
    Container.getContainer().executeInBackground(new Runnable()
    {
      public void run()
      {
        if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
        {
            Trace.log(Utility.FrameworkLogger, 
                      Level.FINEST, 
                      MafCertificateInstaller.class,
                      "checkAndImportCertificateFromURI",
                      "Uri = {0}. Waiting for Container to init framework.",
                      new Object[] {maf_file_uri});
        }
        
        // Blocks until the framework has finished initializing, so the storage locations and
        // MafKeyStore's background execution can be used after this point.
        Container.getContainer().waitForInit();
        
        if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
        {
            Trace.log(Utility.FrameworkLogger, 
                      Level.FINEST, 
                      MafCertificateInstaller.class,
                      "checkAndImportCertificateFromURI",
                      "Uri = {0}. Proceeding to install...",
                      new Object[] {maf_file_uri});
        }
        
        // The null check comes after the wait, so a null URI still waits for init and then does
        // nothing.
        if (maf_file_uri != null)
        {
          try
          {
            File localMafFile = saveFileLocally(maf_file_uri, activity);
            if (localMafFile != null)
            {
              // The route is chosen by content, not by file extension: any file that the X.509
              // parser accepts counts as a server certificate.
              if (isServerCertificate(localMafFile))
              {
                importServerCertificate(localMafFile, activity);
              }
              else
              {
                importClientCertificate(localMafFile, activity);
              }          
            }
          }
          catch (Throwable e)
          {
            // Catching Throwable keeps a failure inside the background task from escaping it; the
            // failure is only logged.
            Trace.log(Utility.FrameworkLogger, Level.SEVERE, MafCertificateInstaller.class, "checkAndImportCertificateFromURI", e);
           }        
        }
      }});
  }


  
  /**
   * Returns true only when the file opens and the X.509 CertificateFactory can parse a certificate
   * from it. A missing or unreadable file, or any parse error, gives false.
   */
  private static boolean isServerCertificate(File maf_local_file)
  {
    if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
    {
      Trace.log(Utility.FrameworkLogger,
                Level.FINEST,
                MafCertificateInstaller.class,
                "isServerCertificate",
                "Checking if {0} is server certificate",
                new Object[] {maf_local_file});
    }
      
    // If the file can't be parsed as an X.509 certificate, it is assumed to be
    // a client certificate.
    boolean isServerCertificate = false;  
    FileInputStream cerStream = null;
    try
    {  
      try
      {
        cerStream = new FileInputStream(maf_local_file);
      }
      catch (Exception fnfex)
      {
      // NO such file.
      }
      
      if (cerStream != null)
      {
        try
        {
          CertificateFactory cf = CertificateFactory.getInstance("X.509");
          cf.generateCertificate(cerStream);
          // Reached only when generateCertificate returns without throwing, and the parsed
          // certificate is discarded. For example, a DER or PEM .cer file reaches this line, while
          // a PKCS#12 bundle fails to parse and is sent on as a client certificate.
          isServerCertificate = true;
        }
        catch (Exception e)
        {
          // Not .cer file
        }
      }
    }
    finally
    {
      // Closes the stream whether or not parsing succeeded.
      Utility.closeSilently(cerStream);
    }
    
    if (!isServerCertificate && Utility.FrameworkLogger.isLoggable(Level.FINEST))
    {
      Trace.log(Utility.FrameworkLogger, 
                Level.FINEST, 
                MafCertificateInstaller.class,
                "isServerCertificate",
                "Given file {0} is NOT server certificate",
                new Object[] {maf_local_file});
    }
    
    return isServerCertificate;
  }

  /**
   * MafKeyStore.addCertificate queues its own background task, so this method returns before the
   * certificate has been written.
   */
  private static void importServerCertificate(File localMafFile, Activity activity)
  {
    if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
    {
        Trace.log(Utility.FrameworkLogger, 
                  Level.FINEST, 
                  MafCertificateInstaller.class,
                  "importServerCertificate",
                  "Certificate file is {0}",
                  new Object[] {localMafFile});
    }
    
    try
    {
      // Exceptions thrown while queueing are caught below; errors raised during the import itself
      // are reported later by MafKeyStore through a toast.
      MafKeyStore.addCertificate(localMafFile, activity);
    }
    catch (Throwable th)
    {
      Trace.log(Utility.FrameworkLogger, Level.SEVERE, MafCertificateInstaller.class, "importServerCertificate", th);
    }
  }

  /**
   * Does anything only when the file exists; a missing file is dropped, and only the FINEST trace
   * records it.
   */
  private static void importClientCertificate(final File localMafFile, final Activity activity)
  {
    if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
    {
        Trace.log(Utility.FrameworkLogger, 
                  Level.FINEST, 
                  MafCertificateInstaller.class,
                  "importClientCertificate",
                  "Certificate file is {0}",
                  new Object[] {localMafFile});
    }
    
      if (localMafFile.exists())
      {
        // The OMCertService call is made on the UI thread, and its result comes back through
        // ClientCertServiceCallback.
        Container.getContainer().runOnUiThread(new Runnable()
        {
          public void run()
          {
            try
            {
              OMCertService certService = new OMCertService(activity.getApplicationContext());
              ClientCertServiceCallback callback = new ClientCertServiceCallback(activity);
              certService.importClientCertificate(activity, localMafFile, callback);
            }
            catch (Exception e)
            {
              Trace.log(Utility.FrameworkLogger, Level.SEVERE, MafCertificateInstaller.class, "importClientCertificate", e);
            }
          }
        });
      }
  }
  
  
  /**
   * Receives the result of a client certificate import and shows a short toast on the activity it
   * was built with.
   */
  private static class ClientCertServiceCallback implements OMCertServiceCallback
  {
    private Activity _activity = null;
    
    public ClientCertServiceCallback(Activity activity)
    {
      _activity = activity;     
    }
    
    public void processClientCertifcateImportResponse(OMCertInfo certInfo, OMMobileSecurityException excp)
    {
      // An exception takes precedence over certInfo; when both are null, no toast is shown.
      if (excp!= null)    
      {
        Trace.log(Utility.FrameworkLogger, Level.SEVERE, MafCertificateInstaller.class, "importClientCertificate", excp);
        Toast.makeText(_activity, excp.getErrorMessage(), Toast.LENGTH_SHORT).show();
      }
      else if (certInfo != null)
      {
        // Uses the same message key as the server path in MafKeyStore, filled in here with
        // certInfo.toString().
        String msg = Utility.getResourceString("oracle.adfmf.resource.ANDInfoBundle", "ADF-MF-40112", new Object[] {certInfo.toString()});  
        Toast.makeText(_activity, msg, Toast.LENGTH_SHORT).show();

      }
    }
  }


  private static final String _TEMP_FILE_NAME = "/client_or_server.certificate";
}
