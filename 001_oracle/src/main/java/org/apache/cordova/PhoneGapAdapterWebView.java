/*
 * Adapts Cordova's web view to an ADF Mobile fragment. The constructor builds an engine picked by
 * a preference, and init redoes the base class's setup by writing its private fields through
 * reflection, putting in MAF's plugin manager and message queue. Back navigation is gated on the
 * fragment's allowsBack. JavaScript sent before the engine reports enablement is queued under this
 * object's lock and flushed by onJavascriptEnabled. The inner engine client passes page events on
 * to the fragment, its test adapter and its toolbar, and clears history once it has been flagged.
 */
package org.apache.cordova;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import oracle.adfmf.Application;
import oracle.adfmf.Container;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.test.TestClientAdapter;
import oracle.adfmf.ui.NavigationToolbarView;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

import org.apache.cordova.engine.MafSystemWebView;
import org.apache.cordova.engine.MafSystemWebViewEngine;

public class PhoneGapAdapterWebView extends CordovaWebViewImpl
{
  public PhoneGapAdapterWebView(AdfPhoneGapFragment fragment)
  {
    // createEngine must be static because it runs inside the super call, before any field is
    // assigned; it reads the fragment's preferences directly since m_fragment is still unset.
    super(createEngine(fragment.getActivity(), fragment.preferences));
    m_fragment = fragment;
    // With back unplumbed, MafEngineClient.onDispatchKeyEvent returns FALSE for the back key
    // instead of handing it to the base client.
    if (!m_fragment.allowsBack())
      setButtonPlumbedToJs(KeyEvent.KEYCODE_BACK, false);
  }

  @Override
  public boolean canGoBack()
  {
    boolean retval = false;

    // Returns false both when the fragment forbids back and when the base call throws, because the
    // exception is swallowed.
    if (m_fragment.allowsBack())
      try
      {
        retval = super.canGoBack();
      }
      catch (Exception e)
      {
        // Disallow exception
      }
    else if (Utility.FrameworkLogger.isLoggable(Level.FINE))
      Trace.log(Utility.FrameworkLogger, Level.FINE, this.getClass(), "canGoBack", "Current fragment does not allow back, forcing a return of {0}", new Object[] { Boolean.valueOf(retval) });

    return retval;
  }

  /** Indicates that the next load of a non-blank URL should cause the
   * web view's history to be cleared. */
  public void clearHistoryOnNextLoad()
  {
    synchronized (this)
    {
      m_needsClearHistoryOnNextLoad = true;
    }
  }

  public void prepareReset()
  {
    synchronized (this)
    {
      // JavaScript stays disabled after a reset, so later sendJavascript calls queue until
      // onJavascriptEnabled(true); anything queued before the reset is dropped.
      m_javascriptEnabled = false;
      m_queuedJavascript = null;
      m_needsClearHistoryOnNextLoad = true;

      AdfmfCordovaBridge adfmfBridge = _getAdfmfCordovaBridge();
      if (null != adfmfBridge)
        adfmfBridge.reset();

      // The posted runnable runs later on the UI thread, outside this lock. The about:blank load
      // does not consume the clear-history flag, because onPageFinishedLoading skips blank URLs.
      m_fragment.runOnUiThread(new Runnable() {
          public void run()
          {
            WebView webview = getWebView();
            if (null != webview)
              webview.clearView();
            loadUrl("about:blank");
            clearHistory();
          }
        });
    }
  }

  /** Creates the WebView engine named by the "webview" preference, falling
   * back to MafSystemWebViewEngine.
   * @param context the context passed to the engine's constructor
   * @param preferences the preferences passed to the engine's constructor
   * @return a CordovaWebViewEngine to be used by subsequent calls to
   * CordovaWebViewImpl.init(). */
  public static CordovaWebViewEngine createEngine(Context context, CordovaPreferences preferences)
  {
    // Any failure is wrapped in a RuntimeException: an unknown class, a missing (Context,
    // CordovaPreferences) constructor, a throwing constructor, or a class that is not a
    // CordovaWebViewEngine.
    String webViewEngineName = preferences.getString("webview", MafSystemWebViewEngine.class.getCanonicalName());
    try
    {
      Class<?> webViewEngineClass = Class.forName(webViewEngineName);
      Constructor<?> webViewEngineConstructor = webViewEngineClass.getConstructor(Context.class, CordovaPreferences.class);

      return (CordovaWebViewEngine)webViewEngineConstructor.newInstance(context, preferences);
    }
    catch (Exception e)
    {
      throw new RuntimeException("Failed to create webview. ", e);
    }
  }

  /**
   * Passes the display request on to the WebView if it is a MafSystemWebView.
   *
   * @param showWebView indicates whether the WebView should be shown or not.
   */
  public void handleWebViewDisplay(boolean showWebView)
  {
    WebView webView = getWebView();
    if (webView instanceof MafSystemWebView)
    {
      ((MafSystemWebView)webView).handleWebViewDisplay(showWebView);
    }
  }

  @Override
  public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences)
  {
    // Init may run only once per instance.
    if (isInitialized())
      throw new IllegalStateException();
    // These fields must be set before the plugin manager and engine are built, since later steps
    // read them through the base class's getters.
    _setPrivateField("cordova", cordova);
    _setPrivateField("preferences", preferences);

    // Whether the current feature gets native access is decided here once
    // during initialization.
    Application application = Application.getStaticInstance();
    String featureId = getFragment().getAssociatedFeatureId();
    boolean hasNativeAccess = application.featureHasNativeAccess(featureId);

    // Native access for the current feature is read once here and fixed for the plugin manager's
    // lifetime.
    PluginManager pluginManager =
      new MafPluginManager(this, cordova, pluginEntries, hasNativeAccess);
    _setPrivateField("pluginManager", pluginManager);
    CordovaResourceApi resourceApi = new CordovaResourceApi(engine.getView().getContext(), pluginManager);
    _setPrivateField("resourceApi", resourceApi);

    NativeToJsMessageQueue nativeToJsMessageQueue = new AdfmfNativeToJsMessageQueue(this);
    _setPrivateField("nativeToJsMessageQueue", nativeToJsMessageQueue);
    nativeToJsMessageQueue.addBridgeMode(new NativeToJsMessageQueue.NoOpBridgeMode());
    nativeToJsMessageQueue.addBridgeMode(new NativeToJsMessageQueue.LoadUrlBridgeMode(engine, cordova));

    if (preferences.getBoolean("DisallowOverscroll", false))
      engine.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    m_engineClient = new MafEngineClient();
    // engine.init reads getResourceApi and getPluginManager, so the reflective assignments above
    // must already be done.
    engine.init(this, cordova, m_engineClient, getResourceApi(), getPluginManager(), nativeToJsMessageQueue);

    // CoreAndroid is registered before pluginManager.init so that it is part of the initialised
    // set.
    pluginManager.addService("CoreAndroid", "org.apache.cordova.CoreAndroid");

    pluginManager.init();
  }

  public boolean backHistory()
  {
    boolean retval = false;

    if (m_fragment.allowsBack())
      try
      {
        retval = super.backHistory();
      }
      catch (Exception e)
      {
        // Disallow exception
      }
    else if (Utility.FrameworkLogger.isLoggable(Level.FINE))
      Trace.log(Utility.FrameworkLogger, Level.FINE, this.getClass(), "backHistory", "Current fragment does not allow back, forcing a return of {0}", new Object[] { Boolean.valueOf(retval) });

    return retval;
  }

  /** Returns the AdfPhoneGapFragment upon which this web view is
   * currently loaded. */
  public AdfPhoneGapFragment getFragment()
  {
    return m_fragment;
  }

  public MafPluginManager getMafPluginManager()
  {
    return (MafPluginManager)getPluginManager();
  }

  public WebView getWebView()
  {
    View view = getView();
    // Yields null when the engine's view is not a WebView, so every caller checks for null.
    return (WebView)((view instanceof WebView) ? view : null);
  }

  public boolean isBridgeEnabled()
  {
    AdfmfCordovaBridge adfmfCordovaBridge = _getAdfmfCordovaBridge();
    // False when the engine is not a MafSystemWebViewEngine, or when its bridge is not an
    // AdfmfCordovaBridge.
    return (null != adfmfCordovaBridge) ? adfmfCordovaBridge.isBridgeEnabled() : false;
  }

  @Override
  @Deprecated
  public void sendJavascript(String statement)
  {
    // The check and the enqueue share one lock, so onJavascriptEnabled cannot flush between them.
    // The base call happens after the lock is released.
    synchronized (this)
    {
      if (!m_javascriptEnabled)
      {
        if (null == m_queuedJavascript)
          m_queuedJavascript = new LinkedList<String>();
        m_queuedJavascript.add(statement);
        return;
      }
    }
    super.sendJavascript(statement);
  }

  @Override
  public void loadUrl(String url)
  {
    loadUrlIntoView(url, false);
  }

  // Invoked when our Cordova engine indicates Javascript enablement; queued
  // statements are sent once it becomes enabled.
  void onJavascriptEnabled(boolean enabled)
  {
    synchronized (this)
    {
      // Disabling only clears the flag; an existing queue is left in place for the next
      // enablement.
      if (enabled)
      {
        if (!m_javascriptEnabled)
        {
          m_javascriptEnabled = true;
          if (null != m_queuedJavascript)
          {
            // The flag is already true here, so each re-entrant sendJavascript goes straight to
            // the base class. The lock is reentrant, so the nested synchronized block does not
            // deadlock.
            for (String statement : m_queuedJavascript)
              sendJavascript(statement);
            m_queuedJavascript.clear();
            m_queuedJavascript = null;
          }
        }
      }
      else
        m_javascriptEnabled = false;
    }
  }

  private MafSystemWebViewEngine _getDefaultWebViewEngine()
  {
    CordovaWebViewEngine engine = getEngine();
    return (MafSystemWebViewEngine)((engine instanceof MafSystemWebViewEngine) ? engine : null);
  }

  private AdfmfCordovaBridge _getAdfmfCordovaBridge()
  {
    AdfmfCordovaBridge retval = null;
    MafSystemWebViewEngine webViewEngine = _getDefaultWebViewEngine();

    if (null != webViewEngine)
    {
      CordovaBridge cordovaBridge = webViewEngine.getBridge();
      if (cordovaBridge instanceof AdfmfCordovaBridge)
        retval = (AdfmfCordovaBridge)cordovaBridge;
    }

    return retval;
  }

  private void _setPrivateField(String name, Object value)
  {
    try
    {
      // This is a horrific hack, but it is tidier than the alternative of reflectively
      // duplicating the functionality of the init method.
      Field field = CordovaWebViewImpl.class.getDeclaredField(name);
      // The base-class fields are private, so access has to be forced. A renamed field surfaces as
      // an AdfException wrapping NoSuchFieldException.
      field.setAccessible(true);
      field.set(this, value);
    }
    catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e)
    {
      throw new AdfException(e, "ERROR");
    }
  }

  protected class MafEngineClient extends CordovaWebViewImpl.EngineClient
  {
    protected MafEngineClient()
    {
      super();
    }
    public void onPageStarted(String url)
    {
      super.onPageStarted(url);

      AdfPhoneGapFragment phoneGapFragment = getFragment();
      phoneGapFragment.onPageStarted(url);
      TestClientAdapter testClientAdapter = phoneGapFragment.getTestClientAdapter();
      if (null != testClientAdapter)
        testClientAdapter.notifyOnPageStarted(getWebView(), url, null);
    }
    public void onPageFinishedLoading(String url)
    {
      synchronized (PhoneGapAdapterWebView.this)
      {
        // For example, after prepareReset the about:blank page finishes and is skipped with the
        // flag kept. When index.html finishes next, history is cleared and the flag is reset.
        if (m_needsClearHistoryOnNextLoad && !AdfPhoneGapFragment.isAboutBlank(url))
        {
          WebView webView = getWebView();
          if (null != webView)
            webView.clearHistory();
          m_needsClearHistoryOnNextLoad = false;
        }
      }

      super.onPageFinishedLoading(url);
      AdfPhoneGapFragment phoneGapFragment = getFragment();
      phoneGapFragment.onPageFinishedLoading(url);
      TestClientAdapter testClientAdapter = phoneGapFragment.getTestClientAdapter();
      if (null != testClientAdapter)
       testClientAdapter.notifyOnPageFinished(getWebView(), url);

      // The toolbar's back and forward state is recomputed from the WebView after every finished
      // page.
      NavigationToolbarView navigationToolbar = phoneGapFragment.getNavigationToolbar();
      if (null != navigationToolbar)
      {
        WebView webView = getWebView();
        if (null != webView)
        {
          navigationToolbar.setBackEnabled(webView.canGoBack());
          navigationToolbar.setForwardEnabled(webView.canGoForward());
        }
      }
    }

    public Boolean onDispatchKeyEvent(KeyEvent event)
    {
      Boolean retval = null;
      int keyCode = event.getKeyCode();
      boolean backKey = (KeyEvent.KEYCODE_BACK == keyCode);

      // The back key is refused with FALSE in legacy back mode or when it is not plumbed to
      // JavaScript. Every other key goes to the base client.
      if (backKey &&
          (Container.getContainer().isLegacyBack() || !isButtonPlumbedToJs(keyCode)))
        retval = Boolean.FALSE;
      else
        retval = super.onDispatchKeyEvent(event);

      return retval;
    }
  }


  /**
   * Null until the first statement is queued; guarded by this object's lock, like the two flags
   * below.
   */
  private LinkedList<String> m_queuedJavascript = null;
  private boolean m_javascriptEnabled = false;
  /**
   * Kept so the same client instance passed to engine.init stays referenced by this view.
   */
  private EngineClient m_engineClient = null;
  private AdfPhoneGapFragment m_fragment;
  private boolean m_needsClearHistoryOnNextLoad = false;

}
