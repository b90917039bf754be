package oracle.adfmf.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import oracle.adfmf.Container;
import oracle.adfmf.IntentHelper;
import oracle.adfmf.framework.internal.JavaScriptCallbackInterface;
import oracle.adfmf.test.TestClientAdapter;
import oracle.adfmf.ui.ClippedFrameLayout;
import oracle.adfmf.ui.NavigationToolbarView;
import oracle.adfmf.util.FeatureUtil;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.MafCordovaInterfaceImpl;
import org.apache.cordova.PhoneGapAdapterWebView;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.RelativeLayoutSoftKeyboardDetect;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shows one feature's web content in a Cordova web view. The arguments name the feature
 * (IntentHelper.FEATURE_ID) and the URL of its content (FeatureUtil.CONTENT_URL). The view is
 * built once and kept while the fragment lives: a root frame (the sliding-window frame) holding
 * the main layout, which holds the web view. The page reaches this fragment as window.AdfmfCallback.
 */
public class AdfPhoneGapFragment extends CordovaFragment
{
  /** Key of the activation parameter that asks a feature to reload its content. */
  public static final String RESET_FEATURE_PARAM = "adfmf.resetFeature";

  /** How long evaluatingJavaScriptFromString waits for the page's answer, in milliseconds. */
  public static final long JAVASCRIPT_TIMEOUT = 5000L;

  /** The Cordova preferences of this fragment (res/xml/config.xml). */
  public CordovaPreferences preferences;

  public AdfPhoneGapFragment()
  {
  }

  public static Map<String, Object> createResetFeatureParam()
  {
    Map<String, Object> param = new HashMap<String, Object>();
    param.put(RESET_FEATURE_PARAM, Boolean.TRUE);
    return param;
  }

  /** Activation parameters are maps. */
  public static boolean isValidParam(Object param)
  {
    return param instanceof Map;
  }

  public static boolean containsResetFeatureParam(Map<?, ?> param)
  {
    return param != null && Boolean.TRUE.equals(param.get(RESET_FEATURE_PARAM));
  }

  public static boolean isAboutBlank(String url)
  {
    return url != null && url.startsWith("about:blank");
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null)
    {
      m_featureId = args.getString(IntentHelper.FEATURE_ID);
      m_contentUrl = args.getString(FeatureUtil.CONTENT_URL);
    }
    ConfigXmlParser parser = new ConfigXmlParser();
    parser.parse(getActivity());
    preferences = parser.getPreferences();
    m_pluginEntries = parser.getPluginEntries();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    ClippedFrameLayout rootFrame = getRootFrame();
    FeatureUtil.removeViewFromParent(rootFrame);
    return rootFrame;
  }

  @Override
  public void onDestroy()
  {
    if (appView != null)
      appView.handleDestroy();
    super.onDestroy();
  }

  /**
   * The fragment's root frame; built, with the web view and its first load, on first use.
   */
  public ClippedFrameLayout getRootFrame()
  {
    if (m_rootFrame == null)
    {
      m_rootFrame = new ClippedFrameLayout(getActivity());
      m_mainLayout = createMainLayout();
      m_rootFrame.addView(m_mainLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                     FrameLayout.LayoutParams.MATCH_PARENT));
      addWebView();
      loadContent();
    }
    return m_rootFrame;
  }

  /** The layout the web view goes in: one that reports the soft keyboard to the page. */
  protected RelativeLayout createMainLayout()
  {
    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
    return new RelativeLayoutSoftKeyboardDetect(this, metrics.widthPixels, metrics.heightPixels);
  }

  /**
   * Creates the Cordova web view with this fragment's plug-ins, hands it to the page's callback
   * interface (registered as window.AdfmfCallback) and puts it in the main layout.
   */
  protected void addWebView()
  {
    Activity activity = getActivity();
    PhoneGapAdapterWebView webView = new PhoneGapAdapterWebView(this);
    appView = webView;
    MafCordovaInterfaceImpl cordova = new MafCordovaInterfaceImpl(activity);
    webView.init(cordova, m_pluginEntries, preferences);
    cordova.onCordovaInit(webView.getPluginManager());

    m_callbackInterface.setWebView(webView);
    WebView view = webView.getWebView();
    if (view != null)
      view.addJavascriptInterface(m_callbackInterface, m_callbackInterface.getInterfaceName());
    m_mainLayout.addView(webView.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                            RelativeLayout.LayoutParams.MATCH_PARENT));
  }

  /** Loads the feature's content into the web view. */
  protected void loadContent()
  {
    if (appView != null && m_contentUrl != null)
    {
      appView.loadUrl(m_contentUrl);
      // The feature's content is on its way: the start-up splash is no longer needed.
      Container container = Container.getContainer();
      if (container != null)
        container.removeSplashScreen();
    }
  }

  /** Clears the web view for a reset (see PhoneGapAdapterWebView.prepareReset). */
  protected void prepareResetWebView()
  {
    if (appView instanceof PhoneGapAdapterWebView)
      ((PhoneGapAdapterWebView)appView).prepareReset();
  }

  /**
   * Marks the feature for a reset and clears its web view; the content is loaded again when the
   * feature is next activated with the reset parameter (setActivationParameter).
   */
  public void prepareResetFeature()
  {
    m_resetPending = true;
    prepareResetWebView();
  }

  public void setActivationParameter(Map<?, ?> param)
  {
    if (containsResetFeatureParam(param) && m_resetPending)
    {
      m_resetPending = false;
      loadContent();
    }
  }

  public void setContentState(int contentState)
  {
    m_contentState = contentState;
  }

  /**
   * Back pressed while this feature is shown.
   * @return true, the press is always consumed here.
   */
  public boolean performBackAction()
  {
    onBackUnhandled();
    return true;
  }

  /** Nothing in the feature handled a back press: the container decides (the task goes back). */
  public void onBackUnhandled()
  {
    Container container = Container.getContainer();
    if (container != null)
      container.onBackStackEmpty();
  }

  public void setAllowsBack(boolean allowsBack)
  {
    m_allowsBack = allowsBack;
  }

  public boolean allowsBack()
  {
    return m_allowsBack;
  }

  /** Runs a script in the page, on the UI thread, without waiting for it. */
  public void invokeJavascript(final String script)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        WebView view = _getWebView();
        if (view != null)
          view.evaluateJavascript(script, null);
      }
    });
  }

  /**
   * Runs a script in the page and waits (at most JAVASCRIPT_TIMEOUT) for its value: a string
   * value as its text, null for null, undefined, no answer or no web view, anything else as its
   * JSON text. On the UI thread the script is run but not waited for.
   */
  public String evaluatingJavaScriptFromString(final String script)
  {
    final String[] result = new String[1];
    final CountDownLatch latch = new CountDownLatch(1);
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        WebView view = _getWebView();
        if (view == null)
        {
          latch.countDown();
          return;
        }
        view.evaluateJavascript(script, new ValueCallback<String>()
        {
          public void onReceiveValue(String value)
          {
            result[0] = value;
            latch.countDown();
          }
        });
      }
    });
    if (Looper.myLooper() == Looper.getMainLooper())
      return null;
    try
    {
      if (!latch.await(JAVASCRIPT_TIMEOUT, TimeUnit.MILLISECONDS))
        Trace.log(Utility.FrameworkLogger, Level.WARNING, getClass(), "evaluatingJavaScriptFromString",
                  "No answer from the page within {0} ms", new Object[] { JAVASCRIPT_TIMEOUT });
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    return _decodeValue(result[0]);
  }

  /** Runs on the activity's UI thread: at once when already on it, else posted. */
  public void runOnUiThread(Runnable runnable)
  {
    Activity activity = getActivity();
    if (activity != null)
      activity.runOnUiThread(runnable);
    else if (Looper.myLooper() == Looper.getMainLooper())
      runnable.run();
    else
      new Handler(Looper.getMainLooper()).post(runnable);
  }

  public PhoneGapAdapterWebView getCordovaWebView()
  {
    return (appView instanceof PhoneGapAdapterWebView) ? (PhoneGapAdapterWebView)appView : null;
  }

  /** The feature this fragment shows, mapped through the container's content-fid table. */
  public String getAssociatedFeatureId()
  {
    Container container = Container.getContainer();
    return (container != null) ? container.getFidFromContentFid(m_featureId) : m_featureId;
  }

  public void onPageStarted(String url)
  {
    if (Utility.FrameworkLogger.isLoggable(Level.FINE))
      Trace.log(Utility.FrameworkLogger, Level.FINE, getClass(), "onPageStarted", "Feature {0} loads {1}",
                new Object[] { m_featureId, url });
  }

  public void onPageFinishedLoading(String url)
  {
    if (Utility.FrameworkLogger.isLoggable(Level.FINE))
      Trace.log(Utility.FrameworkLogger, Level.FINE, getClass(), "onPageFinishedLoading", "Feature {0} loaded {1}",
                new Object[] { m_featureId, url });
  }

  /** The test-automation client observing this fragment's web view; none is attached by default. */
  public TestClientAdapter getTestClientAdapter()
  {
    return null;
  }

  /** The back/forward toolbar of this fragment's web view; this fragment shows none. */
  public NavigationToolbarView getNavigationToolbar()
  {
    return null;
  }

  /** The fragment's own web view client; Cordova's client runs first (CordovaWebViewClientWrapper). */
  public WebViewClient getWebViewClient()
  {
    return m_webViewClient;
  }

  /** The fragment's own chrome client; Cordova's client runs first (CordovaChromeClientWrapper). */
  public WebChromeClient getWebChromeClient()
  {
    return m_webChromeClient;
  }

  public JavaScriptCallbackInterface getCallbackInterface()
  {
    return m_callbackInterface;
  }

  private WebView _getWebView()
  {
    PhoneGapAdapterWebView webView = getCordovaWebView();
    return (webView != null) ? webView.getWebView() : null;
  }

  private static String _decodeValue(String json)
  {
    if (json == null)
      return null;
    try
    {
      Object value = new JSONTokener(json).nextValue();
      if (value instanceof String)
        return (String)value;
      if (value == JSONObject.NULL)
        return null;
    }
    catch (Exception e)
    {
      // not JSON: returned as it came
    }
    return json;
  }

  private final JavaScriptCallbackInterface m_callbackInterface = new JavaScriptCallbackInterface();
  private final WebViewClient m_webViewClient = new WebViewClient();
  private final WebChromeClient m_webChromeClient = new WebChromeClient();
  private List<PluginEntry> m_pluginEntries;
  private String m_featureId;
  private String m_contentUrl;
  private ClippedFrameLayout m_rootFrame;
  private RelativeLayout m_mainLayout;
  private boolean m_allowsBack;
  private volatile boolean m_resetPending;
  private volatile int m_contentState;
}
