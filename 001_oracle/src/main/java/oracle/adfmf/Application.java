package oracle.adfmf;

import android.content.Context;

import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.NativeFeatureContextManager;
import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.npr.NativePipeReader;

/**
 * The native side's application: holds the container activity, the native pipe reader and the
 * preferences, and starts the embedded side.
 */
public class Application extends android.app.Application
{
  private static Application s_instance;
  private static volatile boolean s_activityVisible;

  private Container m_container;
  private NativePipeReader m_nativePipeReader;
  private Preferences m_preferences;

  @Override
  public void onCreate()
  {
    super.onCreate();
    s_instance = this;
  }

  public static Application getStaticInstance()
  {
    return s_instance;
  }

  public static Application getInstance(Context context)
  {
    return (Application)context.getApplicationContext();
  }

  /**
   * Opens the native side's control channel, then starts the embedded side for the container;
   * runs on a background thread of the container.
   */
  public static void initApplication(Container container)
  {
    Application app = getInstance(container);
    NativeFeatureContextManager.start(JavaStarter.getJvmStorageDir(app));
    JavaStarter.startJava(app);
  }

  public Container getContainer()
  {
    return m_container;
  }

  public void setContainer(Container container)
  {
    m_container = container;
  }

  /**
   * Forgets the container, unless another container has replaced it meanwhile.
   */
  public void clearContainer(Container container)
  {
    if (m_container == container)
      m_container = null;
  }

  /**
   * @return the reader that was set before.
   */
  public synchronized NativePipeReader setNativePipeReader(NativePipeReader reader)
  {
    NativePipeReader old = m_nativePipeReader;
    m_nativePipeReader = reader;
    return old;
  }

  /**
   * (Re)loads the preferences; callers on several threads load one at a time.
   */
  public synchronized Preferences loadPreferences()
  {
    m_preferences = new Preferences(this);
    return m_preferences;
  }

  /**
   * @return the application information the native feature context manager received from the
   * embedded side, or null before that.
   */
  public ApplicationInformation getApplicationInformation()
  {
    FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
    return fcm == null ? null : fcm.getApplicationInformation();
  }

  /**
   * Only the application's own features get native access (Cordova plug-ins) for their content.
   */
  public boolean featureHasNativeAccess(String fid)
  {
    ApplicationInformation ai = getApplicationInformation();
    if (ai == null || fid == null)
      return false;
    try
    {
      return InternalUtility.getFeatureById(ai, fid) != null;
    }
    catch (RuntimeException e)
    {
      return false;
    }
  }

  public static void activityResumed()
  {
    s_activityVisible = true;
  }

  public static void activityPaused()
  {
    s_activityVisible = false;
  }

  public static boolean isActivityVisible()
  {
    return s_activityVisible;
  }
}
