/*
 * Holds the Java methods that a WebView page can call; the @JavascriptInterface ones can be called
 * from script. getInterfaceName supplies the name, and setWebView must be called before any method
 * that reaches the web view or its fragment.
 */
package oracle.adfmf.framework.internal;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import oracle.adfmf.Container;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;

import org.apache.cordova.PhoneGapAdapterWebView;

public class JavaScriptCallbackInterface {
  private String queryString;
  private PhoneGapAdapterWebView mafCordovaWebView;
  private final String INTERFACE_NAME = "AdfmfCallback";

  public JavaScriptCallbackInterface() {
  }

  public void setQueryString(String queryString) {
    this.queryString = queryString;
  }

  /**
   * Returns the value last given to setQueryString, or null if it was never set.
   */
  @JavascriptInterface
  public String getQueryString() {
    return queryString;
  }

  @JavascriptInterface
  public boolean hasOverflow() {
    return Container.getContainer().hasMenus();
  }

  @JavascriptInterface
  public void invalidateUi() {
    // postInvalidate is used because calls from JavaScript do not run on the UI thread.
    WebView wv = getWebView();
    if (wv != null) {
      wv.postInvalidate();
    }
  }

  /*
   * Opens the overflow menu for the fragment of the web view.
   * Called from JavaScript.
   */
  @JavascriptInterface
  public void openMenu() {
    // Opens the menu
    Container.getContainer().openOverflowMenu(mafCordovaWebView.getFragment());
  }
  
  @JavascriptInterface
  public void onBackUnhandled() {
    final AdfPhoneGapFragment frag = mafCordovaWebView.getFragment();

    // The back handling is posted to the UI thread, since this method runs on the WebView's bridge
    // thread.
    frag.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            frag.onBackUnhandled();
        }
        });
  }

  public WebView getWebView() {
    // This throws NullPointerException if setWebView has not been called.
    return mafCordovaWebView.getWebView();
  }

  public void setWebView(PhoneGapAdapterWebView mafCordovaWebView) {
    this.mafCordovaWebView = mafCordovaWebView;
  }

  public String getInterfaceName() {
    return INTERFACE_NAME;
  }
}
