package org.apache.cordova.engine;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.test.TestClientAdapter;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PhoneGapAdapterWebView;

/**
 * Replaces the parent's web clients with the fragment's, wrapped for this engine. It reports
 * input, touch, focus and key events to the fragment's test client. It also runs every loadUrl on
 * the UI thread, after splitting the query string off file URLs.
 */
public class MafSystemWebView extends SystemWebView {
    private WebViewClient viewClient;
    private WebChromeClient chromeClient;

    private static final String JS_WRAP_PRE = "(function () {";
    private static final String JS_WRAP_POST = "})();";

    MafSystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void init(SystemWebViewEngine parentEngine, CordovaInterface cordova) {
        super.init(parentEngine,cordova);

        /*
          Replace the clients set up by the parent with the ones
          provided by the fragment.
         */
        AdfPhoneGapFragment f = getFragment();
        // Runs after super.init so the fragment's clients overwrite the ones the parent installed.
        // This needs a PhoneGapAdapterWebView hosted in an AdfPhoneGapFragment; otherwise
        // getFragment yields null and this dereference throws.
        this.setWebViewClient(f.getWebViewClient());
        this.setWebChromeClient(f.getWebChromeClient());
    }

    /*
     Cordova's own SystemWebViewClient is used as is; any other
     client is wrapped in a CordovaWebViewClientWrapper bound to
     this view's engine before it is installed. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof SystemWebViewClient) {
            viewClient = client;
            super.setWebViewClient(client);
        } else {

            // The wrapper needs the engine, so this branch works only once getCordovaWebView is
            // set. It also requires a MafSystemWebViewEngine; any other engine fails the cast.
            CordovaWebViewClientWrapper clientWrapper =
                new CordovaWebViewClientWrapper((MafSystemWebViewEngine) getCordovaWebView().getEngine(),
                                                client);
            // Holds the wrapper rather than the argument, so getWebViewClient returns what WebView
            // actually calls.
            viewClient = clientWrapper;
            super.setWebViewClient(clientWrapper);
        }
    }

    /**
     * Set the WebChromeClient.
     * Cordova's own SystemWebChromeClient is used as is; any other client is wrapped
     * in a CordovaChromeClientWrapper bound to this view's engine.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof SystemWebChromeClient) {
            chromeClient = client;
            super.setWebChromeClient(client);
        } else {
            CordovaChromeClientWrapper chromeClientWrapper =
                new CordovaChromeClientWrapper((MafSystemWebViewEngine) getCordovaWebView().getEngine(),
                    client);
            // Holds the wrapper, so getWebViewChromeClient returns the installed client, not the
            // argument.
            chromeClient = chromeClientWrapper;
            super.setWebChromeClient(chromeClientWrapper);
        }
    }


    // Returns the client installed by setWebViewClient
    @Override
    public WebViewClient getWebViewClient()
    {
        return viewClient;
    }

    // Returns the client installed by setWebChromeClient
    public WebChromeClient getWebViewChromeClient()
    {
        return chromeClient;
    }
    

    
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        
        // Let the test client observe the new input connection.
        // Used for automated testing.
        TestClientAdapter testClientAdapter = this.getFragment().getTestClientAdapter();
        if (testClientAdapter != null) {
            testClientAdapter.notifyOnCreateInputConnection(ic);
        }
        
        return ic;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The WebView handles the event first, so the test client cannot change the result or see
        // an unhandled event.
        boolean ret = super.onTouchEvent(ev);
        
        // Let the test client observe the touch event.
        // Used for automated testing.
        TestClientAdapter testClientAdapter = this.getFragment().getTestClientAdapter();
        if (testClientAdapter != null) {
            testClientAdapter.notifyOnTouchEvent(ev);
        }
        
        return ret;
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Let the test client observe the focus change.
        // Used for automated testing.
        TestClientAdapter testClientAdapter = this.getFragment().getTestClientAdapter();
        if (testClientAdapter != null) {
            testClientAdapter.notifyOnFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    // Loads the URL with the given extra headers on the UI thread.
    @Override
    public void loadUrl(final String url, final Map<String, String> extraHeaders) {
        // The load is posted and may run after this returns; url and headers are captured as final
        // for the Runnable.
        this.getFragment().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadUrlImpl(url, extraHeaders, true);
            }
        });
    }

    
    // Loads the URL without extra headers on the UI thread.
    @Override
    public void loadUrl(final String url) {
        this.getFragment().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadUrlImpl(url, null, false);
            }
        });
    }

    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = super.onKeyUp(keyCode, event);
        
        // Let the test client observe the key event.  Used for automated testing.
        TestClientAdapter testClientAdapter = this.getFragment().getTestClientAdapter();
        if (testClientAdapter != null) {
            testClientAdapter.notifyOnKeyUp(keyCode, event);
        }
        
        return ret;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
    }
    
    
    /*
      Method accessed by fragment for display state change.
      Centralized to the webview for clarity of web view
      method invocation even though the call is made
      by code in the Fragment.
    */
    public void handleWebViewDisplay(boolean isActive) {
        if (isActive) {
            // Calls the window attach and detach hooks directly, so showing or hiding the fragment
            // acts like attaching or detaching the view.
            onAttachedToWindow();
        } else {
            onDetachedFromWindow();
        }
    }

    /**
     * Example: "a=1;" becomes "(function () {a=1;})();". Variables the code declares stay local to
     * the function. A trailing line comment in code would swallow the closing "})();".
     */
    public static String wrapJavascriptStatement(String code){
        return JS_WRAP_PRE + code + JS_WRAP_POST;
    }

    
    /**
     * Public entry point to onSizeChanged.
     * @param w
     * @param h
     * @param ow
     * @param oh
     */
    public void performOnSizeChanged(int w, int h, int ow, int oh){
        this.onSizeChanged(w, h, ow, oh);
    }

    
    // Get the AdfPhoneGapFragment currently associated with our web view
    public AdfPhoneGapFragment getFragment() {
        PhoneGapAdapterWebView mafCordovaWebView = _getMafCordovaWebView();
        Fragment fragment = mafCordovaWebView.getFragment();
        // Null when the fragment is missing or is not an AdfPhoneGapFragment. Callers that chain
        // on the result assume it is one.
        return (fragment instanceof AdfPhoneGapFragment) ? (AdfPhoneGapFragment) fragment : null;
    }
    
    
    /*
     * Shared implementation of both loadUrl variants.
     * @param useHeaders whether to pass extraHeaders on to the parent loadUrl
     */
    private void _loadUrlImpl(String url, Map<String, String> extraHeaders, boolean useHeaders) {
        
        // A null url loads nothing; it is logged only at FINEST.
        if (url == null) {
            if (Utility.FrameworkLogger.isLoggable(Level.FINEST)) {
                Trace.log(Utility.FrameworkLogger, Level.FINEST, this.getClass(),
                          "_loadUrlImpl", "The url param was null.  Ignoring loadUrlImpl request.");
            }

            return;
        }

        // Take out any query string from the URL
        final _UrlParts urlParts = this._getUrlParts(url);
        url = urlParts.url;

        // Hand the query string to the callback interface
        if (urlParts.queryStringInjection != null) {
            final AdfPhoneGapFragment f = this.getFragment();
            if (f != null) {
                // The query string goes to the callback interface instead of the URL. Without a
                // fragment it is dropped and only a SEVERE message is logged.
                f.getCallbackInterface().setQueryString(urlParts.queryStringInjection);
            } else {
                Trace.log(Utility.FrameworkLogger, Level.SEVERE, this.getClass(),
                          "_getUrlParts",
                          "oracle.adfmf.resource.ANDErrorBundle",
                          "ADF-MF-12040");
            }
        }
        
        // Only the two-argument loadUrl sets useHeaders, and its extraHeaders are passed on even
        // when null.
        if(!useHeaders){
            super.loadUrl(url);
        } else {
            super.loadUrl(url, extraHeaders);
        }
    }

    
    
    private PhoneGapAdapterWebView _getMafCordovaWebView() {
        PhoneGapAdapterWebView ret = null;
        CordovaWebView cwv = this.getCordovaWebView();
        if (cwv instanceof PhoneGapAdapterWebView) {
            ret = (PhoneGapAdapterWebView) cwv;
        }
        
        return ret;
    }
    
    
    
    // Splits the query string off a file URL and returns both parts.
    // Other URLs are returned unchanged.
    private _UrlParts _getUrlParts(final String url) {
        final _UrlParts urlParts = new _UrlParts();
        
        urlParts.url = url;
        
        if (InternalUtility.isFileUri(url) == true) {
            // Splits at the first '?'. Anything after it, including a '#' fragment, goes into the
            // query string.
            final int queryBegin = url.indexOf('?');
            if (queryBegin > -1) {
                final String queryString = url.substring(queryBegin);
                urlParts.url = url.substring(0, queryBegin);
                urlParts.queryStringInjection = queryString;
            }
        }

        if (Utility.FrameworkLogger.isLoggable(Level.FINEST)) {
            Trace.log(Utility.FrameworkLogger, Level.FINEST, this.getClass(),
                      "_getUrlParts", url);
            
            if (urlParts.url != null) {
                Trace.log(Utility.FrameworkLogger, Level.FINEST, this.getClass(),
                          "_getUrlParts", "urlParts.url = " + urlParts.url);
            }
            
            if (urlParts.queryStringInjection != null) {
                Trace.log(Utility.FrameworkLogger, Level.FINEST, this.getClass(),
                          "_getUrlParts", "urlParts.queryStringInjection = " + urlParts.queryStringInjection);
            } else {
                Trace.log(Utility.FrameworkLogger, Level.FINEST, this.getClass(),
                          "_getUrlParts", "urlParts.queryStringInjection is null.");
            }
        }
        
        return urlParts;
    }

    
    /**
     * queryStringInjection stays null when nothing was split off; url then equals the input.
     */
    private class _UrlParts {
        public String url;
        public String queryStringInjection;
    }
    

}
