package oracle.adfmf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionEntry;
import android.content.RestrictionsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import oracle.adfmf.compat.FragmentTabHost;
import oracle.adfmf.compat.MafTabWidget;
import oracle.adfmf.compat.PopupMenu;
import oracle.adfmf.container.metadata.cvm.CvmProperties;
import oracle.adfmf.framework.AdfChannel;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.NativeFeatureContext;
import oracle.adfmf.framework.NativeFeatureContextManager;
import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.MalformedMessageException;
import oracle.adfmf.framework.message.adf.AdfResponseHandler;
import oracle.adfmf.framework.message.adf.VoidResponseHandler;
import oracle.adfmf.framework.security.SecurityContext;
import oracle.adfmf.framework.security.SecurityContextManager;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.npr.NativePipeReader;
import oracle.adfmf.permissions.PermissionsCallback;
import oracle.adfmf.permissions.PermissionsCallbackMap;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindow;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindowMover;
import oracle.adfmf.request.NativeToEmbeddedRequest;
import oracle.adfmf.test.TestUtil;
import oracle.adfmf.test.TestUtilManager;
import oracle.adfmf.ui.FrameLayoutView;
import oracle.adfmf.ui.MainContentView;
import oracle.adfmf.util.CommandLineUtil;
import oracle.adfmf.util.DialogUtil;
import oracle.adfmf.util.DirectionUtil;
import oracle.adfmf.util.EnvironmentUtil;
import oracle.adfmf.util.FeatureUtil;
import oracle.adfmf.util.PerformanceTime;
import oracle.adfmf.util.StorageLocations;
import oracle.adfmf.util.ThreadUtil;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.MafCordovaInterfaceImpl;

/**
 * Activity that serves as the main container.
 */
public class Container extends Activity
{
  public static final String FLUSH_DCES_THREAD = "flushDataChangeEvents";
  public static final String HOST = "host";
  public static final String REALM = "realm";
  public static final String UPDATE_ENVIRONMENT_THREAD = "updateEnvironment";
  public static final String USER_NAME = "userName";
  public static final String USER_PASSWORD = "userPassword";

  /**
   * Timestamp of the last "back" press from the user.
   */
  private Long m_lastBackPressTime = null;
  /**
   * Rate at which we're willing to allow "back" presses from the user.
   */
  private static final long BACK_PRESS_RATE_LIMIT = 750;

  /**
   * MAF_APPLICATION_STATE describes the possible states of the application.
   * It answers the question, "What is the current state of the application?"
   */
  public enum MAF_APPLICATION_STATE
  {
    /**
     * The application is in a normal state of event and callback processing.
     */
    MAF_APPLICATION_STATE_NORMAL,
    /**
     * An application is resetting. This state is set when the application
     * is reset.
     */
    MAF_APPLICATION_STATE_RESETTING,
  }

  private MAF_APPLICATION_STATE m_mafApplicationState =
    MAF_APPLICATION_STATE.MAF_APPLICATION_STATE_NORMAL;

  private FrameLayoutView m_frameLayout;
  private LinearLayout m_tabLayout;
  private LinearLayout m_mainWindowContent;
  private RelativeLayout m_slidingWindowLayout;
  private LinearLayout m_clickPreventLayout;
  private FragmentTabHost m_tabHost;

  /**
   * The handler binds to the looper of the thread constructing the activity, the main thread, so
   * posted tasks run on the UI thread.
   */
  private Handler m_taskHandler = new Handler();

  private FeatureUtil m_featureUtil = new FeatureUtil();
  private TestUtil m_testUtil = TestUtilManager.initializeTestUtil(this);
  private SplashDialog m_splashDialog;
  private String m_springboardWid;
  private boolean m_hasReceivedInit = false;
  private final CountDownLatch m_initLatch = new CountDownLatch(1);
  private Map<String, Map<?, ?>> m_activationParams =
    new HashMap<String, Map<?, ?>>();

  private Map<String, Object> m_credentialMap =
    new HashMap<String, Object>();

  private ThreadUtil m_threadUtil = new ThreadUtil();
  private DirectionUtil m_directionUtil = new DirectionUtil();
  private MafCordovaInterfaceImpl m_activityResultCordova;
  private FragmentActivityManager m_fragmentActivityManager = new FragmentActivityManager(this);
  private final CountDownLatch m_startupLatch = new CountDownLatch(1);
  private String m_activeDir;
  private String m_logFileName;

  /**
   * Map where we maintain the pattern in which one or more AdfPhoneGapFragments
   * can be associated with a single feature id. The key in the map is the fragment feature id,
   * the value is the feature id.
   */
  private Map<String, String> m_contentFidToFid = new HashMap<String, String>();
  
  /**
   * Null means legacy back has not been determined yet.
   */
  private Boolean m_isLegacyBack = null;
  private String m_lastRequestGotoFid = null;

  private Map<String, Object> m_restrictions = null;
  
  public static Container getContainer()
  {
    return Application.getStaticInstance().getContainer();
  }
  
  public void waitForStartup()
  {
    try
    {
      // This waits at most 60 seconds for onSplashScreenShown to release the latch, which happens
      // only after the tab host is the content view. On a timeout the method still returns, and it
      // logs only when FINE is enabled.
      boolean wasNotified = m_startupLatch.await(60, TimeUnit.SECONDS);
      if(!wasNotified && Utility.FrameworkLogger.isLoggable(Level.FINE))
      {
        Trace.log(Utility.FrameworkLogger,
                  Level.FINE,
                  this.getClass(),
                  "waitForStartup",
                  "Timed out waiting for the startup latch to be notified. The app's " +
                  "environemnt retrieval will fail.");
      }
    }
    catch(InterruptedException e)
    {
      Trace.log(Utility.FrameworkLogger, Level.SEVERE, this.getClass(), "waitForStartup", e);
    }
  }
  
  /**
   * The programmatic interface allows for associating a single feature id to
   * multiple AdfPhoneGapFragment Activities. To provide the correct capability
   * from different Application implementaitons (like BROWSER vs. PHONEGAP), we
   * map the AdfPhoneGapFragment feature id to another "real" feature id that
   * we will use internally.
   * @param contentFid The feature id of an AdfPhoneGapFragment feature.
   * @return The fid for the contentFid, or contentFid if no such fid exists.
   */
  public String getFidFromContentFid(String contentFid)
  {
    String fid = m_contentFidToFid.get(contentFid);
    // Null or empty mappings fall back to the content fid itself.
    if(Utility.isEmpty(fid))
      fid = contentFid;
      
    if (Utility.FrameworkLogger.isLoggable(Level.FINE))
    {
      Trace.log(Utility.FrameworkLogger,
                Level.FINE,
                this.getClass(),
                "getFidFromContentFid",
                "contentFid={0}; fid={1}",
                new Object[]{ contentFid, fid });
    }
      
    return fid;
  }
  
  /**
   * Maps the key value pair into our internal map, this pattern indicated that
   * there can be multiple AdfPhoneGapFragments associated with the fid. Any
   * time an AdfPhoneGapFragment is associated with an actual feature id, it
   * should use the fid it is associated with. The contentFid when used
   * internally, should be altered to match the currently loaded
   * AdfPhoneGapFragment content fid.
   * @param contentFid The feature id of the AdfPhoneGapFragment
   * feature.
   * @param fid The real feature id we will use internally.
   */
  public void setContentFidToFid(String contentFid,
                                 String fid)
  {
    // An existing mapping is overwritten. The previous value is only logged.
    String oldFid = m_contentFidToFid.put(contentFid, fid);
    
    if (Utility.FrameworkLogger.isLoggable(Level.FINE))
    {
      Trace.log(Utility.FrameworkLogger,
                Level.FINE,
                this.getClass(),
                "setContentFidToFid",
                "contentFid={0}; fid={1}; oldFid={2}",
                new Object[]{ contentFid, fid, oldFid });
    }
  }

  /**
   * Gets an instance of the thread util class for this container.
   * @return The thread util instance.
   */
  public ThreadUtil getThreadUtil()
  {
    return m_threadUtil;
  }

  public SplashDialog getSplashDialog()
  {
    return m_splashDialog;
  }

  public boolean hasReceivedInit()
  {
    return m_hasReceivedInit;
  }

  public void waitForInit()
  {
    try
    {
      // This waits with no timeout. The latch is released only by the first
      // onApplicationInformationChanged, so it blocks forever if application information never
      // arrives.
      m_initLatch.await();
    }
    catch(InterruptedException e)
    {
      Trace.log(Utility.FrameworkLogger, Level.SEVERE, this.getClass(), "waitForInit", e);
    }
  }

  public String getActiveDir()
  {
    return getActiveDir(false);
  }
  public String getActiveDir(boolean clearCache)
  {
    // Only a true flag recomputes the directory. Otherwise the value from onCreate is returned.
    if(clearCache)
      m_activeDir = EnvironmentUtil.determineActiveDir(this);
    
    return m_activeDir;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    final Application app = Application.getInstance(this);
    app.setContainer(this);

    // Output is redirected right after the container is registered with the Application, because
    // redirectOutput reads its application info through Application.getInstance.
    redirectOutput();
    PerformanceTime.containerStart();

    m_activeDir = EnvironmentUtil.determineActiveDir(this);

    // When assets must be unpacked first, storage and logger setup waits until installAppData has
    // run on the background thread. Otherwise it runs here, on the UI thread, before anything else
    // starts.
    final boolean needsAssetsInstall = AssetUnpacker.needsAssetsInstall(app);
    if(!needsAssetsInstall)
      initStorageAndLogger();

    // The order inside matters. Data is installed, then the test framework is initialized, then
    // the application, and only then are preferences loaded.
    executeInBackground(new Runnable()
    {
      public void run()
      {
        if(needsAssetsInstall)
        {
          AssetUnpacker.installAppData(app);
          // An activated version is laid over the assets just installed, not the earlier ones.
          getActiveDir(true);
          initStorageAndLogger();
        }
        
        // NOTE: Yield the background thread to let other threads run before
        // the test framework and the application are initialized.
        Thread.yield();
        m_testUtil.initializeTestFramework();
        Application.initApplication(Container.this);
        initializeFramework(app);
      }
    });

    executeInBackground(new Runnable()
    {
      public void run()
      {
        try
        {
          OMMobileSecurityService.getKey(Container.this);
        }
        catch(OMMobileSecurityException e)
        {
          Trace.log(Utility.FrameworkLogger, Level.SEVERE, Container.this.getClass(), "onCreate", e);
        }
      }
    });

    PerformanceTime.applicationStart();

    // Command-line extras are parsed before the splash screen is shown.
    consumeIntentArgs();
    showSplashScreen();

    // Import a certificate passed in the launch intent, if any.
    _importCertificateFromIntent(getIntent(), this);
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    
    // The receiver is registered only when restrictions are enabled. onStop unregisters under the
    // same check, so both checks must give the same answer.
    if(_isRestrictionsEnabled())
    {
      IntentFilter restrictionsFilter =
        new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);

      registerReceiver(m_restrictionsChangedReceiver, restrictionsFilter);
    }
  }
  
  @Override
  public void onRestart()
  {
    super.onRestart();
  }

  @Override 
  public void onResume()  
  {
    super.onResume();

    Application.activityResumed();

    String currentFid = getCurrentFeatureId();

    if (_isRestrictionsEnabled())
    {
      // The previous snapshot is kept so the new read can be compared against it before pushing
      // changes.
      Map<String, Object> currentRestrictions = m_restrictions;
      m_restrictions = _readRestrictions();

      if (Utility.isNotEmpty(currentFid) &&
           ((currentRestrictions == null && m_restrictions != null) ||
           (currentRestrictions != null && !currentRestrictions.equals(m_restrictions))))
      {
        _updateEMMConfigurationProperties(m_restrictions);
      }
    }
    
    // The switch to "active" is sent only when a feature is current and no reset is under way. It
    // runs quietly, so failures are logged but not shown.
    if(!isResetting() && Utility.isNotEmpty(currentFid))
    {
      executeInBackground(new Runnable()
      {
        public void run()
        {
          NativeToEmbeddedRequest.switchApplicationState("active");
        }
      }, true);
    }
  }

  public Map<String, Object> getApplicationRestrictions()
  {
    // Callers get a read-only view, or null when restrictions were never read or none exist.
    return (m_restrictions == null) ? null : Collections.unmodifiableMap(m_restrictions);
  }

  @Override 
  protected void onPause()
  {
    Application.activityPaused();

    // The "deactive" switch needs an existing feature context manager. It is queued before
    // super.onPause.
    if(!isResetting() && FeatureContextManagerFactory.getInstance() != null)
    {
      executeInBackground(new Runnable()
      {
        public void run()
        {
          NativeToEmbeddedRequest.switchApplicationState("deactive");
        }
      }, true);
    }
    
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    if(_isRestrictionsEnabled())
    {
      unregisterReceiver(m_restrictionsChangedReceiver);
    }
    
    super.onStop();
  }

  @Override
  protected void onDestroy()
  {
    m_testUtil.shutdownTestFramework();
    Application instance = Application.getInstance(this);

    // When resetting, none of this shutdown runs, because resetApplication kills the process
    // itself.
    if(!isResetting())
    {
      // notify system that the shutdown is happening and close this application
      Future<?> future =
        m_threadUtil.getCachedThreadPool().submit(new Runnable()
        {
          public void run()
          {
            NativeToEmbeddedRequest.switchApplicationState("stop");
          }
        });

      try
      {
        // This blocks the UI thread until the "stop" state switch has finished. The embedded side
        // is told about shutdown before the native pipe reader is stopped and the thread pools are
        // shut down. After those steps no further background work can run.
        future.get();
      }
      catch(InterruptedException | ExecutionException e1)
      {
        Trace.log(Utility.FrameworkLogger, Level.SEVERE, this.getClass(), "onDestroy", e1);
      }

      NativePipeReader oldNpr = instance.setNativePipeReader(null);
      if(oldNpr != null)
        oldNpr.stopReading();

      m_threadUtil.shutdown();
    }

    super.onDestroy();

    instance.clearContainer(this);
    // Explicitly kill the process once the container is destroyed.
    android.os.Process.killProcess(android.os.Process.myPid());

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    // Let a showing splash dialog adjust to the new configuration
    SplashDialog splashDialog = getSplashDialog();
    if(splashDialog != null && splashDialog.isShowing())
    {
      splashDialog.onConfigurationChanged(newConfig);
    }

    //Update the location of the sliding window moving handle as appropriate
    SlidingWindowMover.onConfigurationChanged(newConfig);
  }

  /**
   * Map where we maintain the pattern between a request code and a callback
   * where we can associate the result from the OS to the class that requested 
   * it.
   */  
  private PermissionsCallbackMap m_permissionResultCallbacks = new PermissionsCallbackMap();
  
  /**
   * Request the permissions required by the OS for the application listed in
   * permissions. For Android versions less than 6.0, this is a no-op. When
   * the operating system returns the result of the request, the callback
   * will be called.
   * @param callback  The callback to issue with the result of the request.
   * @param requestCode  The request code of the OS request.
   * @param permissions  The array of permissions to be included in this request.
   */
  public void requestPermissions(PermissionsCallback callback, 
                                 int requestCode, 
                                 String[] permissions)
  {
    // Below API 23 the callback is never registered or invoked.
    if(Build.VERSION.SDK_INT >= 23)
    {
      int mappedRequestCode = 
        m_permissionResultCallbacks.registerCallback(callback, requestCode);
      
      this.requestPermissions(permissions, mappedRequestCode);
    }
  }
  
  /**
   * Callback when the operating system has a result for a request to the 
   * Container for Container permissions.
   * @param requestCode  The request code of the OS request.
   * @param permissions  The array of permissions included in this request.
   * @param grantResults  When a result exists, this will be == PackageManager.PERMISSION_GRANTED
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults)
  {
    // Results for unknown request codes are ignored. Each callback fires at most once because it
    // is removed on lookup.
    Pair<PermissionsCallback, Integer> callback = 
      m_permissionResultCallbacks.getAndRemoveCallback(requestCode);

    if(callback != null)
    {
      callback.first.onPermissionsCallback(callback.second, permissions, grantResults);
    }
  }

  /**
   * Called by the NativeFeatureContextManager every time that a
   * NativeToEmbeddedRequest requests a goto for fid.
   * @param fid The fid being requested.
   */
  public synchronized void onRequestGoto(String fid)
  {
    // In legacy-back mode the requested goto is remembered. onReceiveGoto can then push a
    // breadcrumb only for gotos this container actually asked for.
    if(isLegacyBack())
      m_lastRequestGotoFid = fid;
  }
  
  /**
   * Called by the NativeFeatureContextManager when it sees that a goto has
   * actually received.
   * @param srcFid The feature id making the goto request.
   * @param fid The feature id being gotoed.
   */
  public synchronized void onReceiveGoto(NativeFeatureContextManager fcm, String srcFid, String fid)
  {
    if(isLegacyBack())
    {
      // A breadcrumb for the source feature is pushed only when the received goto matches the last
      // request. The request is cleared afterwards, so one request pushes at most one breadcrumb.
      if(m_lastRequestGotoFid != null && m_lastRequestGotoFid.equals(fid))
        fcm.pushBreadCrumb(srcFid);
      
      m_lastRequestGotoFid = null;
    }
  }
  
  public synchronized boolean isLegacyBack()
  {
    // The value for legacyBack is cached until the application information
    // changes.
    if(m_isLegacyBack == null)
    {
      FeatureContextManager fcm = 
        FeatureContextManagerFactory.getInstance();

      if(fcm != null)
      {
        ApplicationInformation ai = fcm.getApplicationInformation();
        if(ai != null)
        {
          m_isLegacyBack = ai.isLegacyBack();
        }
      }
    }
    
    return m_isLegacyBack != null ? m_isLegacyBack.booleanValue() : false;
  }
  
  @Override
  public void onBackPressed ()
  {
    synchronized(this)
    {
      long currentTime = System.currentTimeMillis();
      if (m_lastBackPressTime != null)
      {
        // Presses closer than 750 ms to the last accepted press are dropped. abs covers the clock
        // moving backwards. Only accepted presses update the timestamp, so presses at 0, 500 and
        // 800 ms give: 0 accepted, 500 dropped, 800 accepted (800 ms after 0).
        long diff = Math.abs(currentTime - m_lastBackPressTime.longValue());
        if (diff < BACK_PRESS_RATE_LIMIT)
        {
          if (Utility.FrameworkLogger.isLoggable(Level.FINE))
          {
            Trace.log(Utility.FrameworkLogger,
                      Level.FINE,
                      this.getClass(),
                      "onBackPressed",
                      "Back pressed within {0}ms of the previous press, which is less than the rate limit of {1}ms. Discarding...",
                      new Object[]{ diff, BACK_PRESS_RATE_LIMIT });
          }
          // if the back button is pushed twice in rapid succession, then
          // it should be a no-op instead of also navigating back. 
          return;
        }
      }
      m_lastBackPressTime = currentTime;
    }
    

    boolean buttonHandled = false;
    if (!isResetting())
    {
      if(isLegacyBack())
      {
        final NativeFeatureContextManager nfcm = 
          (NativeFeatureContextManager)FeatureContextManagerFactory.getInstance();
        
        // Legacy back navigates to the popped breadcrumb in the background. With no breadcrumb
        // left, or when the fragment reports the action unhandled, the app is sent to the
        // background instead.
        final String fid = nfcm.popBreadCrumb();
        
        if(fid != null)
        {
          buttonHandled = true;
          executeInBackground(new Runnable()
          {
            public void run()
            {
              NativeToEmbeddedRequest.
                requestGotoFeature(fid, false);
            }
          });
        }
      }
      else
      {
        Fragment f = getCurrentFragment();
        if (f instanceof AdfPhoneGapFragment)
        {
          buttonHandled = ((AdfPhoneGapFragment) f).performBackAction();
        }
      }
    }

    if (!buttonHandled)
    {
      hibernateApp();
    }
  }
  
  public void startActivityForResult(Intent intent,
                                     int requestCode,
                                     Bundle options)
  {
    if(m_activityResultCordova != null)
    {
      // Save away the requestCode so that we can send the code back to the AdfPhoneGapFragment
      // See MafCordovaInterfaceImpl.onActivityResult(...)
      m_activityResultCordova.setActivityResultRequestCode(requestCode);
    }

    super.startActivityForResult(intent, requestCode,options);
  }
  
  protected void onActivityResult(int requestCode, 
                                  int resultCode, 
                                  Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    
    if(m_activityResultCordova != null)
    {
      // The result goes to the registered Cordova interface once, and the reference is then
      // dropped. Each setActivityResultCallback covers a single result.
      m_activityResultCordova.onActivityResult(requestCode, resultCode, intent);
      m_activityResultCordova = null;
    }
  }

  public void setActivityResultCallback(MafCordovaInterfaceImpl cordova)
  {
    m_activityResultCordova = cordova;
  }

  private String[] m_httpsCipherSuites;
  private String[] m_httpsProtocols;

  /**
   * The value is split on commas with no trimming, and trailing empty entries are dropped. "a,b,"
   * gives ["a","b"], and "a, b" gives ["a"," b"]. Null or empty clears the setting.
   */
  public void setHttpsCipherSuites(String httpsCipherSuites)
  {
    if(Utility.isNotEmpty(httpsCipherSuites))
      m_httpsCipherSuites = httpsCipherSuites.split(",");
    else
      m_httpsCipherSuites = null;
  }

  public String[] getHttpsCipherSuites()
  {
    // Callers always get an array, empty when nothing is configured.
    return m_httpsCipherSuites != null ? m_httpsCipherSuites : new String[0];
  }

  public void setHttpsProtocols(String httpsProtocols)
  {
    if(Utility.isNotEmpty(httpsProtocols))
      m_httpsProtocols = httpsProtocols.split(",");
    else
      m_httpsProtocols = null;
  }

  public String[] getHttpsProtocols()
  {
    return m_httpsProtocols != null ? m_httpsProtocols : new String[0];
  }

  protected void onSplashScreenShown()
  {
    // The work is posted to the UI thread. WebView debugging is switched off first and switched
    // back on only by initializeWebViewDebugging when the config enables it. The startup latch is
    // released last, so waiters never see a missing tab host.
    m_taskHandler.post(new Runnable()
    {
      public void run()
      {
        setWebContentsDebuggingEnabled(false);

        m_tabHost = createTabLayoutShell();
        setContentView(m_tabHost);

        // FLAG_SECURE is applied after setContentView, at the same point the tab host becomes
        // visible.
        secureWindowsContents();

        m_startupLatch.countDown();
      }
    });
  }

  private void initStorageAndLogger()
  {
    StorageLocations sl = EnvironmentUtil.getStorageLocations(m_activeDir);
    Utility.setStorageLocations(sl);
    Utility.readLoggerConfig();
  }

  /**
   * A feature counts as visible when it is the current feature, or when its sliding window has a
   * frame layout, has been shown at least once and is still attached to a parent.
   */
  private boolean featureIsVisible(String fid)
  {
    String currentFid = getCurrentFeatureId();
    if(!Utility.isNotEmpty(currentFid) || !fid.equals(currentFid))
    {
      //See if the feature is part of a MafSlidingWindow
      SlidingWindow window = SlidingWindowMover.getSlidingWindowWithFeatureId(fid);
      if(window == null || window.getFrameLayout() == null)
      {
        return false;
      }
      else if(window.getLastShownTime() == 0
              || window.getFrameLayout().getParent() == null)
      {
        return false;
      }
    }
    return true;
  }

  public void prepareResetFeature(String fid, 
                                  int contentState, 
                                  boolean gotoIfVisible)
  {
    // Only features whose fragment already exists are prepared. Others are left untouched.
    Fragment fragment = m_fragmentActivityManager.getFragment(fid);
    if(fragment != null)
    {
      putActivationParameter(fid, AdfPhoneGapFragment.createResetFeatureParam());

      if(fragment instanceof AdfPhoneGapFragment)
      {
        AdfPhoneGapFragment pgf = (AdfPhoneGapFragment)fragment;
        pgf.prepareResetFeature();
        pgf.setContentState(contentState);
      }
      
      if(gotoIfVisible)
      {
        // A visible feature is cycled through deactivate, preActivateFeature and activate so the
        // reset takes effect at once.
        if(featureIsVisible(fid))
        {
          NativeFeatureContext fc = 
            (NativeFeatureContext)FeatureContextManagerFactory.getInstance().getFeatureContext(fid);
          fc.deactivate();
          fc.preActivateFeature();
          fc.activate();
        }
      }
    }
  }

  public void putActivationParameter(String fid, 
                                     Object param)
  {
    // Only parameters accepted by isValidParam are stored, and they are cast to Map. A later call
    // for the same fid replaces the earlier value.
    if(AdfPhoneGapFragment.isValidParam(param))
    {
      Map<?, ?> map = (Map<?, ?>)param;
      m_activationParams.put(fid, map);
    }
  }

  public Map<?, ?> removeActivationParameter(String fid)
  {
    // Removing makes each stored parameter one-shot for its fid.
    return m_activationParams.remove(fid);
  }

  private void hibernateApp()
  {
    // The task is moved to the back rather than finished, so the activity and process stay alive.
    moveTaskToBack(true);
  }

  /**
   * Called when no feature bread-crumbs are left. Puts the application in
   * the background unless legacy back is enabled.
   */
  public void onBackStackEmpty()
  {
    if(!isLegacyBack())
      hibernateApp();
  }

  /**
   * Gets the tab layout.
   * @return The tab layout.
   */
  public LinearLayout getTabLayout()
  {
    return m_tabLayout;
  }

  /**
   * Gets the main window content view.
   * @return The main window content view.
   */
  public LinearLayout getMainWindowContent()
  {
    return m_mainWindowContent;
  }

  /**
   * Creates the base tab layout that will be used to render all tabs. 
   * @return The base layout for the tabs.
   */
  private FragmentTabHost createTabLayoutShell()
  {
    // The ids tabhost, tabs and tabcontent are the ones FragmentTabHost.setup looks up, so they
    // must be set before setup is called.
    FragmentTabHost tabHost = new FragmentTabHost(this);
    tabHost.removeAllViews();
    tabHost.setId(android.R.id.tabhost);

    m_slidingWindowLayout = new RelativeLayout(this);
    m_slidingWindowLayout.setId(ResourceHelper.getId(this, "slidingWindowLayout"));
    m_slidingWindowLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                          RelativeLayout.LayoutParams.MATCH_PARENT));

    m_mainWindowContent = new LinearLayout(this);
    m_mainWindowContent.setOrientation(LinearLayout.HORIZONTAL);
    m_mainWindowContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                      LinearLayout.LayoutParams.MATCH_PARENT));

    m_tabLayout = new MainContentView(this);
    m_tabLayout.setId(ResourceHelper.getId(this, "tabLayout"));
    m_tabLayout.setOrientation(LinearLayout.VERTICAL);
    m_tabLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                              LinearLayout.LayoutParams.MATCH_PARENT));

    TabWidget tabWidget = new MafTabWidget(this);
    tabWidget.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT));
    tabWidget.setId(android.R.id.tabs);
    tabWidget.setStripEnabled(false);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                     LinearLayout.LayoutParams.MATCH_PARENT);
    // Weight 1 lets the content frame take all height left after the tab widget, which wraps its
    // content.
    params.weight = 1F;
    m_frameLayout = new FrameLayoutView(this);
    m_frameLayout.setLayoutParams(params);
    m_frameLayout.setId(android.R.id.tabcontent);

    // This overlay is added after the content, so it sits on top. It stays GONE until the
    // springboard shows, and a tap on it hides the springboard.
    m_clickPreventLayout = new LinearLayout(this);
    m_clickPreventLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		                                                                     RelativeLayout.LayoutParams.MATCH_PARENT));
    m_clickPreventLayout.setClickable(true);
    m_clickPreventLayout.setBackgroundColor(Color.TRANSPARENT);
    m_clickPreventLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        hideSpringboard();
      }
    });
    m_clickPreventLayout.setVisibility(View.GONE);

    LinearLayout linearFrameParent = new LinearLayout(this);
    linearFrameParent.setOrientation(LinearLayout.VERTICAL);
    linearFrameParent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                      RelativeLayout.LayoutParams.MATCH_PARENT));
    linearFrameParent.addView(m_frameLayout);
    linearFrameParent.addView(tabWidget);

    RelativeLayout relativeFrameParent = new RelativeLayout(this);
    relativeFrameParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                      LinearLayout.LayoutParams.MATCH_PARENT));
    relativeFrameParent.addView(linearFrameParent);
    relativeFrameParent.addView(m_clickPreventLayout);

    m_tabLayout.addView(relativeFrameParent);

    m_slidingWindowLayout.addView(m_mainWindowContent);
    m_mainWindowContent.addView(m_tabLayout);

    tabHost.addView(m_slidingWindowLayout);
    tabHost.setup(this, getFragmentManager(), android.R.id.tabcontent);

    return tabHost;
  }
  
  /**
   * Notifies the container that the application information has changed. Also tells
   * the container to clear the relevant cache data.
   * 
   * @param clearCache Set to true if the cache data is cleared in parallel.
   */
  public void onApplicationInformationChanged(final boolean clearCache)
  {
    m_taskHandler.post(new Runnable()
    {
      public void run()
      {
        LayoutLoader.onApplicationInformationChanged(Container.this, clearCache);

        // when application information changes, clear the cached legacy back setting.
        synchronized(Container.this)
        {
          m_isLegacyBack = null;
        }
        
        // Only the first call counts. It marks init as received, releases waitForInit, registers
        // the network receiver, applies the debugging config and sends the restrictions the first
        // onResume read. m_hasReceivedInit is written only on the UI thread.
        if (!hasReceivedInit())
        {
          m_hasReceivedInit = true;
          m_initLatch.countDown();

          IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
          registerReceiver(m_networkStateReceiver, filter);

          initializeWebViewDebugging();
          _updateEMMConfigurationProperties(m_restrictions);
        }
      }
    });
  }

  private void initializeWebViewDebugging()
  {
    CvmProperties props = CvmProperties.getActiveConfig(JavaStarter.getAssetsStorageDir(Application.getInstance(this)));

    if(props != null && props.getJavaScriptDebugEnabled())
      setWebContentsDebuggingEnabled(true);
  }

  private void setWebContentsDebuggingEnabled(boolean enabled)
  {
    // Throwable is caught because this call is not supported below API 19.
    try
    {
      WebView.setWebContentsDebuggingEnabled(enabled);
    }
    catch(Throwable t)
    {
      // not supported below API 19
    }
  }

  /**
   * Gets the sliding window layout
   * @return The sliding window layout.
   */
  public RelativeLayout getSlidingWindowLayout()
  {
    return m_slidingWindowLayout;
  }

  /**
   * Gets the task handler used to schedule tasks to the main UI thread.
   * @return The task handler.
   */
  public Handler getTaskHandler()
  {
    return m_taskHandler;
  }

  /**
   * Gets the test util instance for this container.
   * @return The test util instance.
   */
  public TestUtil getTestUtil()
  {
    return m_testUtil;
  }

  /**
   * Gets the feature util instance for this container. Used to manage
   * feature limitations.
   * @return The feature util instance.
   */
  public FeatureUtil getFeatureUtil()
  {
    return m_featureUtil;
  }

  /**
   * Gets the direction util instance for this container. Used to manage
   * content directionality.
   * @return The direction util instance.
   */
  public DirectionUtil getDirectionUtil()
  {
    return m_directionUtil;
  }
  
  /**
   * Gets the current feature id (if any) running in the application.
   * @return The current feature id (null is returned when
   * there is no feature running).
   */
  public String getCurrentFeatureId()
  {
    FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
    return fcm == null ? null : fcm.getCurrentFeatureContextId();
  }

  /**
   * Gets the current view
   * @return The current view.
   */
  public View getCurrentView()
  {
    // m_tabHost is null until onSplashScreenShown has run. This getter and the ones below that use
    // it assume startup has finished.
    return m_tabHost.getCurrentView();
  }

  public Fragment getCurrentFragment()
  {
    return m_fragmentActivityManager.getCurrentFragment();
  }

  public FragmentActivityManager getFragmentActivityManager()
  {
    return m_fragmentActivityManager;
  }

  public FragmentTabHost getTabHost()
  {
    return m_tabHost;
  }

  /**
   * Gets the tab widget which is responsible for directing the content for
   * multiple features.
   * @return The tab widget.
   */
  public TabWidget getTabWidget()
  {
    return m_tabHost.getTabWidget();
  }
  
  /**
   * Gets the available width that the container may use for drawing content.
   * @return The available width that the container may use for drawing content.
   */
  public int getAvailableWidth()
  {
    return m_frameLayout.getAvailableWidth();
  }

  /**
   * Gets the available height that the container may use for drawing content.
   * @return The available height that the container may use for drawing content.
   */
  public int getAvailableHeight()
  {
    return m_frameLayout.getAvailableHeight();
  }

  /**
   * Gets the current cordova fragment 
   * @return The AdfPhoneGapFragment associated with the current feature 
   * being displayed. If the fragment is not of the correct form ( ie. 
   * does not extend AdfPhoneGapFragment) then this method returns null.
   */
  public AdfPhoneGapFragment getCurrentPhoneGapFragment()
  {
    AdfPhoneGapFragment fragment = null;
    // The current tab tag is used as the feature id. A missing or non-PhoneGap fragment logs an
    // error and yields null.
    Fragment f = m_fragmentActivityManager.getFragment(m_tabHost.getCurrentTabTag());
    if (f instanceof AdfPhoneGapFragment)
    {
      fragment = (AdfPhoneGapFragment)f;
    }
    else
    {
      Trace.log(Utility.FrameworkLogger,
                Level.SEVERE, 
                this.getClass(),
                "getCurrentPhoneGapFragment",
                "oracle.adfmf.resource.ANDErrorBundle", 
                "ADF-MF-12022");
    }

    return fragment;
  }

  private void initializeFramework(Application baseApp)
  {
    baseApp.loadPreferences();
  }

  /**
   * Shows the navigation bar.
   */
  public void showNavigationBar()
  {
    this.runOnUiThread(new Runnable()
    {
      public void run()
      {
        getTabWidget().setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Hides the navigation bar.
   */
  public void hideNavigationBar()
  {
    this.runOnUiThread(new Runnable()
    {
      public void run()
      {
        getTabWidget().setVisibility(View.GONE);
      }
    });
  }

  /**
   * Determines where or not the navigation bar is visible.
   * @return True, if the navigation bar is visible, otherwise false.
   */
  public boolean isNavigationBarVisible()
  {
    return getTabWidget().getVisibility() == View.VISIBLE;
  }

  /**
   * Gets the springboard window id, if any, associated with the application.
   * @return The springboard window id.
   */
  public String getSpringboardWindowId()
  {
    return m_springboardWid;
  }

  /**
   * Sets the springboard window id for the application.
   * @param wid The window id.
   */
  void setSpringboardWindowId(String wid)
  {
    m_springboardWid = wid;
  }

  /**
   * Toggles the springboard.
   * @return True if the springboard is shown. Otherwise, false.
   */
  public boolean toggleSpringboard()
  {
    return Springboard.toggleSpringboard(this);
  }

  /**
   * Called when the springboard state changes.
   * @param showing True if the springboard is showing. Otherwise, false.
   */
  public void onSpringboardChange(boolean showing)
  {
    FeatureUtil.setVisibility(m_clickPreventLayout, 
                              showing ? View.VISIBLE : View.GONE);
  }

  /**
   * Shows the springboard (if possible).
   */
  public void showSpringboard()
  {
    Springboard.showSpringboard(this);
  }

  /**
   * Hides the springboard (if presently shown).
   */
  public void hideSpringboard()
  {
    Springboard.hideSpringboard(this);
  }

  /**
   * Determines if the springboard is displayed.
   * @return True if the springboard is displayed. Otherwise, false.
   */
  public boolean isSpringboardDisplayed()
  {
    return Springboard.isSpringboardDisplayed(this);
  }

  /**
   * Opens the overflow menu/popup menu for the relative feature context
   * (see parameter pga)
   * @param pga the feature context holding the menu that is being displayed.
   */
  public void openOverflowMenu(AdfPhoneGapFragment pga)
  {
    PopupMenu.show(this, pga);
  }
  
  /**
   * Does the feature context that is currently running have any menus associated?
   * @return flag indicating if the feature context has associated menus.
   */
  public boolean hasMenus() 
  {
    return PopupMenu.hasMenus(this);
  }

  /**
   * Removes the splash screen if present. 
   */
  public void removeSplashScreen()
  {
    if (m_splashDialog != null)
    {
      // The check is repeated under the lock so two callers cannot both dismiss the dialog.
      synchronized(this)
      {
        if (m_splashDialog != null)
        {
          m_splashDialog.dismiss();
          m_splashDialog = null;
        }
      }
    }
  }
  
  protected void showSplashScreen()
  {  
    try
    {
      Application baseApp = Application.getInstance(this);
      String splashScreenImage = baseApp.loadPreferences().getString(Preferences.SPLASH_SCREEN_KEY, 
                                                                       Preferences.SPLASH_SCREEN_DEFAULT_VALUE);
      int splashScreenResId = ResourceHelper.getDrawable(this, splashScreenImage);
      // A resource id of 0 means no drawable with that name exists. Startup then continues without
      // a dialog.
      if (splashScreenResId == 0)
      {
        onSplashScreenShown();
      }
      else
      {
        m_splashDialog = new SplashDialog(this, 
                                          ResourceHelper.getStyle(this, "adfmf_splash_dialog_full"), 
                                          splashScreenResId);
        m_splashDialog.initLayout();
        m_splashDialog.show();
      }
    }
    catch (Throwable e)
    {
      // Any failure while building the splash dialog still calls onSplashScreenShown, so the
      // startup latch is always released.
      onSplashScreenShown();
    }
  }
  
  private BroadcastReceiver m_networkStateReceiver = new NetworkStateReceiver();

  class NetworkStateReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Every connectivity broadcast pushes the current network status into the environment.
      EnvironmentUtil.updateEnvironment(null, EnvironmentUtil.getNetworkStatus());
    }
  }

  /**
   * Called when a new intent has been received and saved to the getIntent()
   * method. @param intent new intent.
   */
  @Override
  protected void onNewIntent(final Intent intent)
  {
    if (intent != null)
    {
      boolean handled = false;
      Bundle extras = intent.getExtras();
      if(extras != null)
      {
        // A map under LOCAL_NOTIFICATION_OPTIONS takes precedence. The intent then counts as
        // handled and is not treated as a VIEW or passed to the web view.
        Serializable value = extras.getSerializable("LOCAL_NOTIFICATION_OPTIONS");
        if(value instanceof Map)
        {
          @SuppressWarnings("unchecked")
          final Map<String, Object> notificationMap = (Map<String, Object>)value;
          if(notificationMap != null)
          {  // Invoke onLocalNotification
            handled = true;

            executeInBackground(new Runnable()
            {
              public void run()
              {
                try
                {
                  NativeToEmbeddedRequest.
                    invokeOnLocalNotification(notificationMap, 2);
                  Container.this.setResult(Activity.RESULT_OK);
                }
                catch(Throwable t)
                {
                  Trace.log(Utility.FrameworkLogger, 
                            Level.SEVERE, 
                            this.getClass(), 
                            "onNewIntent",
                            t);
                  Container.this.setResult(Activity.RESULT_CANCELED);
                }
              }
            }, true);
          }
        }
      }

      // If the notification is not handled or not available
      if(handled == false)
      {
        if(Intent.ACTION_VIEW.equals(intent.getAction()))
        {
          final Uri myURI = intent.getData();
          if (myURI != null)
          {
            // SSO processing happens whenever a security service exists, but it does not mark the
            // intent handled. The same URI can still go to certificate import or openURL.
            final SecurityContext ctx = SecurityContextManager.getActiveSecurityContext();
            if(ctx != null)
            {
              final OMMobileSecurityService ommss = ctx.getOmMobileSecurityService();
              if(ommss != null)
              {
                executeInBackground(new Runnable()
                {
                  public void run()
                  {
                    try
                    {
                      ommss.processSSORequest(intent);
                      ctx.setOpenId(myURI);
                    }
                    catch(OMMobileSecurityException e)
                    {
                      Trace.log(Utility.FrameworkLogger, 
                                Level.SEVERE, 
                                this.getClass(), 
                                "onNewIntent",
                                e);
                    }
                  }
                }, true);
              }
            }

            // Import a certificate passed in the intent, if any.
            handled = _importCertificateFromIntent(intent, this);
            
            if(handled == false)
            {
              executeInBackground(new Runnable()
              {
                public void run()
                {
                  try
                  {
                    NativeToEmbeddedRequest.invokeOnOpenURL(
                      myURI.toString(), 
                      Application.isActivityVisible() ? 3 : 2);
                    Container.this.setResult(Activity.RESULT_OK);
                  }
                  catch(Throwable t)
                  {
                    Trace.log(Utility.FrameworkLogger, 
                              Level.SEVERE, 
                              this.getClass(), 
                              "onNewIntent",
                              t);
                    Container.this.setResult(Activity.RESULT_CANCELED);
                  }
                }
              }, true);
            }
          }
        }
      }
      
      if(handled == false)
      {
        // pass the unhandled intent on to the current web view
        Fragment f = Container.this.getCurrentFragment();
        if(f instanceof AdfPhoneGapFragment)
        {
          CordovaWebView cordovaWebView = ((AdfPhoneGapFragment) f).getCordovaWebView();
          if (cordovaWebView != null)
          {
            cordovaWebView.onNewIntent(intent);
          }
        }
      }
    }
    // super.onNewIntent runs for every intent, including null ones.
    super.onNewIntent(intent);
  }
  
  /**
   * Gets the feature id for the specified activity.
   * @return The feature id for the specified activity. Unless there
   * was an issue with the specified activity, this value will be
   * non-null.
   */
  public String getFeatureIdForActivity(Activity activityOfInterest)
  {
    return IntentHelper.getFeatureId(activityOfInterest.getIntent());
  }
  
  /**
   * Retrieve the fragment for a specific feature id.
   * @return The fragment for a specific feature id or null if 
   * that feature is not active.
   */
  public Fragment getFragmentForFeatureId(String featureId)
  {
    return m_fragmentActivityManager.getFragment(featureId);
  }

  private void consumeIntentArgs()
  {
    Intent intentObj = this.getIntent();
    // Do not parse the intent for MAF Args when it is a VIEW intent.
    if(intentObj != null &&
       !Intent.ACTION_VIEW.equals(intentObj.getAction()))
    {
      Bundle extrasBundle = intentObj.getExtras();
  
      // Parse any command-line arguments passed as extras
      if (extrasBundle != null && !extrasBundle.isEmpty())
        CommandLineUtil.parseCommandLineArgs(extrasBundle);
    }
  }
  
  public String getLogFileName()
  {
    return m_logFileName;
  }

  private void redirectOutput()
  {
    try
    {
      Application app = Application.getInstance(this);
      ApplicationInfo appInfo = app.getApplicationInfo();
      // Logs go to external app storage when it is available and writable, otherwise to the app
      // data directory. The file is named after the app label plus ".txt".
      File root = app.getExternalFilesDir(null);
      
      if(root == null || !root.canWrite())
        root = new File(appInfo.dataDir);

      CharSequence appLabel = appInfo.loadLabel(app.getPackageManager());
      String logFileName = appLabel + ".txt";
      File file = new File(root, logFileName);
      m_logFileName = file.getAbsolutePath();
      Utility.redirectLogging(m_logFileName, false, isLoggingDisabled());
    }
    catch (Exception e)
    {
      Log.e("oracle.adfmf.framework", e.toString());
    }
  }


  public void invokeEmbeddedJava(String className, String method, JSONArray params, String featureId) throws MalformedMessageException
  {
    GenericInvokeRequest request = new GenericInvokeRequest();
    request.setClassname(className);
    request.setMethod(method);
    request.setParameters(params);

    FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
    FeatureContext featureContext = fcm.getFeatureContext(featureId);

    if (featureContext != null)
    {
      AdfResponseHandler responseHandler = new VoidResponseHandler(featureContext);
      AdfChannel channel = featureContext.getAdfChannel();
      if (channel != null)
        channel.send(2, request, responseHandler, false);
    }
  }

  /**
   * Converts an absolute value in pixels to device specific pixels. The
   * scale factor used is 1.
   * 
   * @param value The absolute value (in px).
   * @return int The number of pixels in the final display that the absolute number 
   * of pixels maps to.
   */
  public int convertAbsolutePixelsToDevicePixels(int value)
  {
    // The scale factor is 1, so the value comes back unchanged: 120 px gives 120.
    BigDecimal scaleFactor = new BigDecimal(1.0);
    return scaleFactor.multiply(new BigDecimal(value)).intValue();
  }

  public void registerCredentials(String featureId, 
                                  String host, 
                                  String realm, 
                                  String userName, 
                                  char[] userPassword)
  {
    // Each registration replaces any earlier credentials for the same feature id. The password
    // array is stored as passed in.
    Map<String, Object> map = new HashMap<String, Object>();
    
    map.put(HOST, host);
    map.put(REALM, realm);
    map.put(USER_NAME, userName);
    map.put(USER_PASSWORD, userPassword); 

    m_credentialMap.put(featureId, map);
  }

  @SuppressWarnings("unchecked")
  public HashMap<String, Object> getCredentials(String featureId)
  {
    // The cast holds because registerCredentials stores only HashMaps. Null is returned for
    // unregistered features.
    return (HashMap<String, Object>)m_credentialMap.get(featureId);
  }
  
  public boolean isResetting()
  {
    return m_mafApplicationState == MAF_APPLICATION_STATE.MAF_APPLICATION_STATE_RESETTING;
  }

  /**
   * Resets the application immediately.
   * @param message The message shown to the user. 
   */
  public void resetApplication(String message)
  {
    // The state flips to resetting before the dialog is built, and nothing here sets it back to
    // normal. From this point the resume and pause hooks stop sending state switches, back presses
    // skip feature navigation, and onDestroy skips the "stop" notification and the thread
    // shutdown.
    m_mafApplicationState = MAF_APPLICATION_STATE.MAF_APPLICATION_STATE_RESETTING;

    DialogInterface.OnClickListener dialogClickListener = 
      new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog,
                            int which)
        {
          // Confirming schedules a relaunch with a copy of the launch intent 2000 ms from now,
          // then kills the process. The alarm therefore has to be set before killProcess.
          PendingIntent intent = PendingIntent.getActivity(Container.getContainer(),
                                                           0,
                                                           new Intent(getIntent()),
                                                           PendingIntent.FLAG_IMMUTABLE);
          AlarmManager manager = (AlarmManager)Container.getContainer().getSystemService(Context.ALARM_SERVICE);
          manager.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, intent);
          android.os.Process.killProcess(android.os.Process.myPid());
        }
      };
        
      
    // With no current AdfPhoneGapFragment (getCurrentPhoneGapFragment returns null) the container
    // itself shows the dialog.
    AdfPhoneGapFragment pgf = getCurrentPhoneGapFragment();
    final AlertDialog.Builder builder = new AlertDialog.Builder(pgf != null ? pgf.getActivity() : this);
    String dialogMessage = 
      Utility.getResourceString("oracle.adfmf.resource.ANDInfoBundle",
                                "ADF-MF-40110",
                                new Object[] 
                                {
                                Utility.getResourceString("oracle.adfmf.resource.ANDInfoBundle",
                                                          "ADF-MF-40099",
                                                          new Object[0]),
                                message
                                });
    
    builder.setMessage(dialogMessage);

    builder.setPositiveButton(
          Utility.getResourceString("oracle.adfmf.resource.ANDInfoBundle",
                                    "ADF-MF-40099",
                                    new Object[0]),
          dialogClickListener);

    String dialogTitle = 
      Utility.getResourceString("oracle.adfmf.resource.ANDInfoBundle",
                                "ADF-MF-40109",
                                new Object[] {message});
    
    builder.setTitle(dialogTitle);
    // The dialog cannot be cancelled, so the positive button, which restarts the app, is the only
    // way out.
    builder.setCancelable(false);

    runOnUiThread(
      new Runnable()
      {
        public void run()
        {
          builder.show();
        }
      });
  }

  public void executeInBackground(Runnable r)
  {
    executeInBackground(null, r);
  }

  public void executeInBackground(String threadName, Runnable r)
  {
    executeInBackground(threadName, r, false);
  }

  public void executeInBackground(Runnable r, boolean quietly)
  {
    executeInBackground(null, r, quietly);
  }

  /**
   * A named thread gets its own single-thread executor, so tasks sharing a name run one at a time
   * in order. Unnamed tasks go to the cached pool. Every Throwable is logged, and the message is
   * shown in a dialog unless quietly is set.
   */
  public void executeInBackground(String threadName, final Runnable r, final boolean quietly)
  {
    ThreadUtil threadUtil = getThreadUtil();
    ExecutorService execService;
    if(Utility.isNotEmpty(threadName))
      execService = threadUtil.getSingleThreadExecutor(threadName);
    else
      execService = threadUtil.getCachedThreadPool();

    execService.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          r.run();
        }
        catch(Throwable t)
        {
          Trace.log(Utility.FrameworkLogger, Container.this.getClass(), "executeInBackground", t);
          if(!quietly)
            DialogUtil.showAlertDialog(Container.this, t.getMessage());
        }
      }
    });
  }

  public boolean isLoggingDisabled ()
  {
    try
    {
      ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      if (ai != null)
      {
        Bundle bundle = ai.metaData;
        if (bundle != null)
        {
          // A missing key reads as false. Lookup failures also end in false.
          return bundle.getBoolean("disableLogging");
        }
      }
    }
    catch(Exception e) 
    {
      e.printStackTrace(); 
    }
    return false;
  }

  private void secureWindowsContents()
  {
    try
    {
      ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = ai.metaData;
      if (bundle != null)
      {
        boolean secureWindowContents = bundle.getBoolean("secureWindowContents");
        if (secureWindowContents)
        {
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
      }
    }
    catch(Exception e)
    {
      Trace.log(Utility.FrameworkLogger, Level.SEVERE,
                this.getClass(), "secureWindowsContents", e);

    }
  }
  private static boolean _importCertificateFromIntent(Intent intent, Activity activity)
  {
    boolean handled = false;

    if(intent != null)
    {
      // Only VIEW intents with a non-null content: or file: URI
      // are imported, and only those return true.
      if(Intent.ACTION_VIEW.equals(intent.getAction()))
      {
        final Uri myURI = intent.getData();
        if (myURI != null)
        {
          String scheme = myURI.getScheme();
          if(ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme))
          {
            MafCertificateInstaller.checkAndImportCertificateFromURI(myURI, activity);
            handled = true;

          }
        }
      }
    }
    
    return handled;
  }
  
  /**
   * Reads EMM App config values and returns the values
   * @return  Map containing application restrictions
   */
  private Map<String, Object> _readRestrictions()
  {
    Map<String, Object> appRestrictionMap;
    
    RestrictionsManager restrictionsMgr =
      (RestrictionsManager)getContainer().getSystemService(Context.RESTRICTIONS_SERVICE);
    
    List<RestrictionEntry> restrictions = 
      restrictionsMgr.getManifestRestrictions(getContainer().getPackageName());
    
    Bundle restrictionBundle = restrictionsMgr.getApplicationRestrictions();
    
      
    // The result is null when the manifest declares no restrictions or no restriction bundle
    // exists. Otherwise every manifest key is present, with null for keys the bundle lacks.
    if(restrictions == null || restrictionBundle == null)
    {
      appRestrictionMap = null;
    }
    else
    {
      appRestrictionMap = new HashMap<String, Object>();
      
      for(RestrictionEntry restriction : restrictions)
      {
        final String restrictionKey = restriction.getKey();
        Object value  = restrictionBundle.get(restrictionKey);
        
        appRestrictionMap.put(restrictionKey, value);
      }
    }
  
    return appRestrictionMap;
  }
  
  
  private BroadcastReceiver m_restrictionsChangedReceiver = 
    new RestrictionsChangedReceiver();
  
  /**
   * Returns the status of the App Config
   * @return  true/false
   */
  private boolean _isRestrictionsEnabled()
  {
    boolean isEnabled = false;
    
    // RestrictionsManager needs Lollipop. Restrictions count as enabled only when the manifest
    // declares at least one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      RestrictionsManager restrictionsMgr =
        (RestrictionsManager)getContainer().getSystemService(Context.RESTRICTIONS_SERVICE);
      
      List<RestrictionEntry> restrictions = 
        restrictionsMgr.getManifestRestrictions(getContainer().getPackageName());

      if(restrictions != null && !restrictions.isEmpty())
      {
        isEnabled = true;
      }
    }
      
    return isEnabled;
  }
  
  /**
   * Updates the EMM App config properties 
   */
  private void
    _updateEMMConfigurationProperties(final Map<String, Object> emmAppConfigProps)
  {
    // Null or empty configurations are never sent to the embedded side.
    if(emmAppConfigProps == null || emmAppConfigProps.isEmpty())
      return;
    
    executeInBackground(new Runnable()
    {
      public void run()
      {
        NativeToEmbeddedRequest.updateEMMConfigurationProperties(emmAppConfigProps);
      }
    }, true);
  }

  /**
   * Receiver that will receive EMM App Config Property (restrictions) changed
   * notifications.
   */
  private class RestrictionsChangedReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Every change broadcast replaces the snapshot and pushes it, without comparing to the
      // previous value.
      m_restrictions = _readRestrictions();
      _updateEMMConfigurationProperties(m_restrictions);
    }
  }
}
