/*
 * Forwards page start, page finish and error events first to Cordova's SystemWebViewClient and
 * then to the fragment's client. URL loading and request interception are chained the other way
 * round: the fragment's client is asked only when Cordova declines. A null client leaves plain
 * Cordova behaviour. The only state is the client reference set once in the constructor.
 */
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Cordova's web view client that also passes each event on to a fragment's own client. Cordova
 * acts first; the fragment's client may then take over what Cordova left alone.
 */
public class CordovaWebViewClientWrapper extends SystemWebViewClient
{
  public CordovaWebViewClientWrapper(MafSystemWebViewEngine parentEngine, WebViewClient client)
  {
    super(parentEngine);
    m_client = client;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    // Cordova handles the start before the fragment's client hears of it, so the fragment sees the
    // page after Cordova's own bookkeeping for it.
    super.onPageStarted(view, url, favicon);
    if (m_client != null)
      m_client.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    if (m_client != null)
      m_client.onPageFinished(view, url);
  }

  @Override
  @SuppressWarnings("deprecation")
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // When Cordova returns true, the fragment's client is never asked, so it cannot reverse
    // Cordova's decision. When Cordova returns false, the fragment's answer becomes the result.
    boolean handled = super.shouldOverrideUrlLoading(view, url);
    if (!handled && m_client != null)
      handled = m_client.shouldOverrideUrlLoading(view, url);
    return handled;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
    if (m_client != null)
      m_client.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  @SuppressWarnings("deprecation")
  public WebResourceResponse shouldInterceptRequest(WebView view, String url)
  {
    // A non-null response from Cordova is served as it is. Only a null one, which lets the WebView
    // load the URL itself, gives the fragment's client a chance to supply its own.
    WebResourceResponse response = super.shouldInterceptRequest(view, url);
    if (response == null && m_client != null)
      response = m_client.shouldInterceptRequest(view, url);
    return response;
  }

  private final WebViewClient m_client;
}
