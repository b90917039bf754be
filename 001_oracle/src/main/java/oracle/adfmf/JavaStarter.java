package oracle.adfmf;

import android.content.pm.ApplicationInfo;

import com.oracle.dalvik.javalauncher.JavaArgs;
import com.oracle.dalvik.javalauncher.JavaLauncher;
import com.oracle.dalvik.javalauncher.JavaLauncherCallback;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;

import oracle.adfmf.container.metadata.cvm.CvmProperties;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.npr.NativePipeReader;
import oracle.adfmf.util.CommandLine;
import oracle.adfmf.util.EnvironmentUtil;
import oracle.adfmf.util.I18NL10NUtil;
import oracle.adfmf.util.StorageLocations;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * Java Starter Java class for MAF on Android. This class's responsibility is
 * to start JVM.
 */
public class JavaStarter {
    public static final boolean DEBUG_JVM_STARTUP = false;

    /**
     * Default HTTPS protocols to enable.
     *
     * If more than one protocol is supported, use a comma delimited string.
     */
    private static final String DEFAULT_HTTPS_PROTOCOLS = "TLSv1.2";

    // empty private constructor to prevent instantiation of this class
    private JavaStarter() {
    }

    /**
     * Returns standard Android application starting directory
     * @param  app Application
     * @return app starting directory
     */
    public static String getAppDataDir(Application app) {
        return app.getApplicationInfo().dataDir;
    }

    /**
     * Returns application storage root directory for app.
     *
     * @param  app Application
     *
     * @return String storage directory for this app
     */
    public static String getStorageDirRoot(Application app) {
        return getStorageDirRoot(getAppDataDir(app));
    }

    /**
     * Returns application storage root directory for app.
     *
     * @param appDataDir starting directory
     *
     * @return String storage directory for this app
     */
    public static String getStorageDirRoot(String appDataDir) {
        // "/data/data/p" gives "/data/data/p/storage". The jvm, lib and assets directories are
        // built below this root.
        return appDataDir + "/storage";
    }

    /*
     * Application storage jvm directory for jvm specific files. This is where
     * the jvm container will be extracted.
     *
     * @param  app that we want return jvm storage directory
     *
     * @return String for jvm storage directory for this app
     */
    public static String getJvmStorageDir(Application app) {
        return getJvmStorageDir(getAppDataDir(app));
    }
 
    /*
     * Application storage jvm directory for jvm specific files. This is where
     * the jvm container will be extracted.
     *
     * @param appDataDir starting directory
     *
     * @return String for jvm storage directory for this app
     */
    public static String getJvmStorageDir(String appDataDir) {
        return getStorageDirRoot(appDataDir) + "/jvm";
    }

    /*
     * Application storage jvm/lib directory which holds all shared libraries
     * used by the jvm including logging.properties, libjava.so, libjvm.so
     * and dalvik_system_DexFile.so.
     *
     * @param  app that we want return jvm storage directory
     *
     * @return String for jvm lib storage directory for this app
     */
    public static String getJvmLibStorageDir(Application app) {
        return getJvmLibStorageDir(getAppDataDir(app));
    }

    /*
     * Application storage jvm/lib directory which holds all shared libraries
     * used by the jvm including logging.properties, libjava.so, libjvm.so
     * and dalvik_system_DexFile.so.
     *
     * @param appDataDir starting directory
     *
     * @return String for jvm lib storage directory for this app
     */
    public static String getJvmLibStorageDir(String appDataDir) {
        return getJvmStorageDir(appDataDir) + "/lib";
    }

    // root directory for all assets associated with this application
    public static String getAssetsStorageDir(Application app) {
        return getAssetsStorageDir(getAppDataDir(app));
    }

    // root directory for all assets associated with this application
    public static String getAssetsStorageDir(String appDataDir) {
        return getStorageDirRoot(appDataDir) + "/assets";
    }

    // sub directory which holds cpu specific libs
    public static String getJvmLibCpuStorageDir(String appDataDir) {
        // For example, "/data/data/p/storage/jvm/lib/armeabi" on ARM.
        return getJvmLibStorageDir(appDataDir) + "/" + getCpuSubdir();
    }

    // sub directory which holds cpu specific libs
    public static String getJvmLibCpuStorageDir(Application app) {
        return getJvmLibCpuStorageDir(getAppDataDir(app));
    }

    public static boolean doesJvmLibCpuStorageDirExist(String appDataDir) {
        String absoluteCpuDir = getJvmLibCpuStorageDir(appDataDir);
        File f = new File(absoluteCpuDir);
        // A plain file with this name counts as absent.
        return f.exists() && f.isDirectory();
    }

    // cpu specific sub-dirs for arm and intel.
    public static String getCpuSubdir() {
        String s;
        // A type other than 0 or 1 yields "UNKNOWN". doesJvmLibCpuStorageDirExist then normally
        // reports false, and startup falls back to the root lib directory.
        switch (Utility.getCpuType()) {
        case 0:
            s = "armeabi";
            break;
        case 1:
            s = "x86";
            break;
        default:
            s = "UNKNOWN";
            break;
        }
        return s;
    }
    
    public static void startJava(final Application app) {
        app.getContainer().executeInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the container's background executor. The certificates file is
                        // copied before the VM is set up, so it is present when the JVM starts.
                        MafKeyStore.copyMafCertsFileIfNotExists(new File(getJvmLibStorageDir(app)));
                        startJavaFromBackground(app);
                    }
                });
    }
    
    /*
     * Start the Java framework.
     */
    protected static void startJavaFromBackground(Application app) {
        String mainClass;
        String appDataDir = getAppDataDir(app);
        String jvmStorageDir = getJvmStorageDir(appDataDir);
        String jvmLibStorageDir = getJvmLibStorageDir(appDataDir);
        String jvmLibCpuStorageDir;
        if (doesJvmLibCpuStorageDirExist(appDataDir))
        {
          jvmLibCpuStorageDir = getJvmLibCpuStorageDir(appDataDir);
        }
        else
        {
          // No cpu specific lib directory exists, fall back to the root lib directory.
          jvmLibCpuStorageDir = getJvmLibStorageDir(appDataDir);
        }
        String assetsStorageDir = getAssetsStorageDir(appDataDir);
        String jvmUserLibDir = assetsStorageDir + "/jvm/lib/user/";
        mainClass = "oracle.adfmf.framework.JavaFramework";

        int debugPort = CvmProperties.getActiveConfig(assetsStorageDir).getJavaDebugPort();

        StringBuilder classPath = new StringBuilder();
        // Each getUserJars result starts with ':', so the class path begins with a separator.
        // Framework jars come first, then third-party jars, then the APK. With both directories
        // empty it is just ":" followed by the APK path.
        classPath.append(getUserJars(jvmLibStorageDir + "/user"));//adfmf jars
        classPath.append(getUserJars(jvmUserLibDir));//third-party jars
        classPath.append(":").append(app.getApplicationInfo().sourceDir);//main-application.apk

        ArrayList<String> jvmArgs = new ArrayList<String>();
        ArrayList<String> appArgs = new ArrayList<String>();
        
        // The fourth argument gets the CPU-specific lib directory when one exists, so
        // addSystemArguments reads logging.properties from there and builds the SQLite path below
        // it. Otherwise it gets the plain lib directory.
        addSystemArguments(app, appDataDir, jvmStorageDir, jvmLibCpuStorageDir, jvmArgs);
        addLocaleArguments(jvmArgs);
        addTimeZoneArgument(jvmArgs);
        // Custom arguments are appended after the system, locale and time zone arguments, so a
        // repeated -D name appears later in the list than the default.
        addCustomArgumentsFromCvmProperties(app, assetsStorageDir, jvmArgs);        
        addOutputStreamRedirection(jvmArgs);
        
        // Only a positive port enables debugging. With suspend=y the VM waits for a debugger to
        // attach before running the main class.
        if (debugPort > 0) {
            jvmArgs.add("-Xdebug");
            jvmArgs.add("-agentlib:jdwp=server=y,transport=dt_socket,address=" +
                        debugPort + ",suspend=y");
        }
        
        // The class path is the last JVM argument and follows the debug flags.
        jvmArgs.add("-Djava.class.path=" + classPath.toString());
        
        // The application name is passed as the first application argument.
        ApplicationInfo ai =  app.getApplicationContext().getApplicationInfo();
        
        // Concatenating with "" turns the label CharSequence into a String.
        appArgs.add("" + app.getPackageManager().getApplicationLabel(ai));
        
        String activeDir = Container.getContainer().getActiveDir();
        StorageLocations sl = EnvironmentUtil.getStorageLocations(activeDir);
        appArgs.add("-lp");
        appArgs.add(sl.getLoggingPropertiesFileLocation());

        appArgs.add("-scp");
        appArgs.add(sl.getAppControllerDirectory());
        
        appArgs.add("-ad");
        appArgs.add(sl.getActiveDirectory());
             
        boolean isLoggingDisabled = Container.getContainer().isLoggingDisabled();
        if( isLoggingDisabled )
        {
            jvmArgs.add("-Dmaf.disableLogging=true");
        }
        else
        {
            jvmArgs.add("-Dmaf.disableLogging=false");                 
        }
        
        jvmArgs.add("-Dmaf.sqlite.temp.dir=" + Container.getContainer().getCacheDir());

        // The per-argument trace runs only at FINE level, so startup does no extra work otherwise.
        if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
            Trace.log(Utility.FrameworkLogger, Level.FINE, JavaStarter.class, "startJava",
                      "All args being sent to CVM:");
            for (int i = 0; i < jvmArgs.size(); i++) {
                Trace.log(Utility.FrameworkLogger, Level.FINE, JavaStarter.class, "startJava",
                          "** VM.runOnDebugPort JVM argument: {0}", new Object[] { jvmArgs.get(i) });
            }

            for (int i = 0; i < appArgs.size(); i++) {
                Trace.log(Utility.FrameworkLogger, Level.FINE, JavaStarter.class, "startJava",
                          "** VM.runOnDebugPort App argument: {0}", new Object[] { appArgs.get(i) });
            }
        }

        final JavaArgs javaArgs = new JavaArgs(appDataDir, new Properties());
        javaArgs.setJavaHome(jvmStorageDir);
        javaArgs.setJvmArgs(jvmArgs.toArray(new String[jvmArgs.size()]));
        javaArgs.setMainClass(mainClass);
        javaArgs.setMainMethod("main");
        javaArgs.setAppArgs(appArgs.toArray(new String[appArgs.size()]));

        // now start the Native Pipe Reader implementation
        if (!isLoggingDisabled) {
            NativePipeReader npr = new NativePipeReader();
            npr.start();
            app.setNativePipeReader(npr);
        }
        
        // startJavaFromBackground returns as soon as this thread starts. The INFO message below
        // marks the launch, not a finished VM.
        new Thread(new Runnable() {
                    public void run() {
                        runJava(javaArgs);
                    }
                }).start();

        if (Utility.FrameworkLogger.isLoggable(Level.INFO)) {
            Trace.log(Utility.FrameworkLogger, Level.INFO, JavaStarter.class, "startJava",
                      "oracle.adfmf.resource.ANDInfoBundle", "ADF-MF-40031");
        }
    }

    /**
     * Runs on its own thread and blocks until the main method returns. A createJavaVM failure
     * throws without destroying the VM. A callJava failure destroys it first. Either
     * RuntimeException is caught below and wrapped once more, then leaves the thread's run method
     * uncaught.
     */
    private static void runJava(JavaArgs javaArgs) {
        int rc = JavaLauncher.JL_OK;
        try {
            rc = JavaLauncher.createJavaVM(javaArgs.getJavaHome(),
                                           javaArgs.getJvmArgs(), null);
            
            if (rc != JavaLauncher.JL_OK) {
                throw new RuntimeException("could not createJavaVM, error " +
                                           rc);
            }

            rc =
 JavaLauncher.callJava(javaArgs.getMainClass(), javaArgs.getMainMethod(), 
                                 javaArgs.getSignature(), javaArgs.getAppArgs(),
                                  new JavaLauncherCallback() {
                                      @Override public void callback(String errormsg,
                                                                     int errorcode) {
                                          System.out.println("Java Launcher failed with error " +
                                                             errorcode + "  " +
                                                             errormsg);
                                      }
                                  });
            
            if (rc != JavaLauncher.JL_OK) {
                JavaLauncher.destroyJavaVM(null);
                throw new RuntimeException("JavaLauncher.callJava failed with error " +
                                           rc);
            }
            
            // Reached only after main returns with JL_OK, so the VM is torn down when the
            // framework's main ends.
            JavaLauncher.destroyJavaVM(null);
        } catch (Exception e) {
            throw new RuntimeException("JavaLauncher threw exception.", e);
        }
    }

    private static void addSystemArguments(Application app, String appDataDir, String jvmStorageDir, String jvmLibStorageDir, List<String> args) {
        final String loggingProperties = jvmLibStorageDir + "/logging.properties";
        // This sets the property in the current process. The launched JVM gets its settings only
        // through the argument list.
        System.setProperty("java.util.logging.config.file", loggingProperties);


        args.add("-Djava.home=" + jvmStorageDir);
        args.add("-Ddata=" + appDataDir);

        // CPU specific lib directory
        byte cpuType = Utility.getCpuType();
        StringBuilder jvmCpuLibStorageDir = new StringBuilder(jvmLibStorageDir);
        // These suffixes ("arm", "i386") differ from the getCpuSubdir names ("armeabi", "x86"),
        // and they are appended to the directory passed in. With data dir "/data/data/p" on ARM
        // that is "/data/data/p/storage/jvm/lib/armeabi/arm", or ".../jvm/lib/arm" if "armeabi" is
        // absent. On an unknown CPU the path gets no suffix.
        if (cpuType == 0) {
          jvmCpuLibStorageDir.append("/").append("arm");
        } else if (cpuType == 1) {
          jvmCpuLibStorageDir.append("/").append("i386");
        } else { 
          if (Utility.FrameworkLogger.isLoggable(Level.FINE))
          {
            Trace.log(Utility.FrameworkLogger, Level.FINE, JavaStarter.class, "addSystemArguments", "Unknown CPU type {0}, not setting a cpu-specific subdir for the SQLite library path.",
                       new Object[] { cpuType });
          }
        }

        // sqlite location is to the cpu specific location, if one exists
        args.add("-DSQLite.library.path=" + jvmCpuLibStorageDir.toString());

        args.add("-Dcom.oracle.net.httpProxySource=native");
        args.add("-Djavax.net.ssl.trustStore=NONE");
        //Use DKS implementation for trust store.
        args.add("-Djavax.net.ssl.trustStoreType=DKS");
        // Tell the VMLauncher where the native libraries (.so files) are stored.
        args.add("-Dsun.boot.library.path=" + app.getApplicationInfo().nativeLibraryDir);
        args.add("-Dmaf.keystore.dir=" + AdfmfContainerUtilities.getDocumentRoot());

        if( CommandLine.isProfileMode() )
        {
            // Profiler flags.
            args.add("-Dnbprofiler.home=/mnt/sdcard");
            // With lib dir "/L" this gives
            // "-agentpath:/L/libprofilerinterface.so=/L/profiler/lib,5140".
            args.add(MessageFormat.format("-agentpath:{0}/libprofilerinterface.so={1}/profiler/lib,5140",
                                          jvmLibStorageDir, jvmLibStorageDir));
        }
    }

    private static void addLocaleArguments(List<String> args) {
        args.add("-Duser.language=" + I18NL10NUtil.getLanguage());
        args.add("-Duser.region=" + I18NL10NUtil.getCountry());

        if (Utility.FrameworkLogger.isLoggable(Level.INFO)) {
            Trace.log(Utility.FrameworkLogger, Level.INFO, JavaStarter.class, "addLocaleArguments",
                      "oracle.adfmf.resource.ANDInfoBundle", "ADF-MF-40032", new Object[] { I18NL10NUtil.getLocaleString() });
        }
    }

    private static void addTimeZoneArgument(List<String> args) {
        // Taken once at launch, so a later change of the device time zone does not reach the JVM.
        String tzId = TimeZone.getDefault().getID();
        args.add("-Duser.timezone=" + tzId);

        if (Utility.FrameworkLogger.isLoggable(Level.INFO)) {
            Trace.log(Utility.FrameworkLogger, Level.INFO, JavaStarter.class, "addTimeZoneArgument",
                      "oracle.adfmf.resource.ANDInfoBundle", "ADF-MF-40033", new Object[] { "-Duser.timezone=" + tzId });
        }
    }

    // add all command-line arguments from the cvm.properties
    private static void addCustomArgumentsFromCvmProperties(Application app, String assetsStorageDir, List<String> args) {
        String httpsProtocols = DEFAULT_HTTPS_PROTOCOLS;
        String httpsCipherSuites = null;

        List<String> customArgs = CvmProperties.getActiveConfig(assetsStorageDir).getArguments();
        // Empty entries are skipped, and every other entry is passed to the JVM verbatim,
        // including the https ones. When an https property appears more than once, the last
        // occurrence decides the container value. An empty value resets protocols to
        // DEFAULT_HTTPS_PROTOCOLS and cipher suites to null.
        for (String customArg : customArgs) {
            if (Utility.isNotEmpty(customArg)) {
                args.add(customArg);
                if (customArg.startsWith("-Dhttps.protocols=")) {
                    String tempHttpsProtocols = customArg.substring("-Dhttps.protocols=".length());
                    // Ensure https.protocols are set to something valid.
                    if (Utility.isNotEmpty(tempHttpsProtocols)) {
                      httpsProtocols = tempHttpsProtocols;
                    } else {
                      // custom https.protocols argument is empty, reset value to default and keep going.
                      httpsProtocols = DEFAULT_HTTPS_PROTOCOLS;
                    }
                } else if (customArg.startsWith("-Dhttps.cipherSuites=")) {
                    String tempHttpsCipherSuites = customArg.substring("-Dhttps.cipherSuites=".length());
                    // Ensure https.cipherSuites are set to something valid.
                    if (Utility.isNotEmpty(tempHttpsCipherSuites)) {
                      httpsCipherSuites = tempHttpsCipherSuites;
                    } else {
                      // custom https.cipherSuites argument is empty, reset value to default and keep going.
                      httpsCipherSuites = null;
                    }
                }
            }
        }

        // Set https.protocols to either the value set through the cvm.properties or the default.
        Container container = app.getContainer();
        // These values go to the container, not into the JVM argument list. Only a custom argument
        // places them there.
        container.setHttpsProtocols(httpsProtocols);
        // Set https.cipherSuites to either the value set through the cvm.properties or null.
        container.setHttpsCipherSuites(httpsCipherSuites);
    }

    // pass the log file name for output redirection as a JVM argument
    private static void addOutputStreamRedirection(List<String> args) {
        String logFileName = Container.getContainer().getLogFileName();
        // A null file name is passed as the text "null".
        args.add("-DredirectLoggingFilename=" + logFileName);
    }

    private static void fillStringBuilderWithStandardJarsForClassPath(Application app, String userClassPaths, String jvmLibDir, StringBuilder fillMe) {
        String apkFile = app.getApplicationInfo().sourceDir;

        fillMe.append(".").append(userClassPaths); // user path

        String frameworkJars = getUserJars(jvmLibDir);
        fillMe.append(':').append(frameworkJars);

        fillMe.append(":").append(apkFile); // the actual APK itself
    }

    /**
     * Exact, case-sensitive match against the standard framework features. A null name matches
     * nothing.
     */
    public static boolean isFrameworkChannel(String channelName) {
        int n = Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES.length;
        for (int i = 0; i < n; i++) {
            if (Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES[i].equals(channelName))
                return true;
        }
        return false;
    }

    /**
     * Lists only the top level of dirStr and takes every regular file, whatever its extension.
     * Subdirectories are skipped. Each entry is prefixed with ':', so "/x" holding a.jar and b.jar
     * gives ":/x/a.jar:/x/b.jar". A missing or unreadable directory makes listFiles return null,
     * which gives "". The order is whatever listFiles returns.
     */
    public static String getUserJars(String dirStr) {
        StringBuffer userClassPaths = new StringBuffer("");
        File dir = new File(dirStr);
        File[] fileList = dir.listFiles();
        int fileListLength = (null == fileList) ? 0 : fileList.length;

        if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
            Trace.log(Utility.FrameworkLogger, Level.FINE, JavaStarter.class, "getUserJars", "# of assets in {0}: {1}",
                      new Object[] { dir, new Integer(fileListLength) });
        }

        for (int i = 0; i < fileListLength; i++) {
            File file = fileList[i];
            if (file.isFile()) {
                userClassPaths.append(":").append(file.getAbsolutePath());
            }
        }
        return userClassPaths.toString();
    }
}
