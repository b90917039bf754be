package org.apache.cordova.engine;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Cordova's chrome client that also passes events on to a fragment's own client. Prompts that
 * carry Cordova bridge calls stay with Cordova; other prompts go to the fragment's client first.
 */
public class CordovaChromeClientWrapper extends SystemWebChromeClient
{
  public CordovaChromeClientWrapper(MafSystemWebViewEngine parentEngine, WebChromeClient client)
  {
    super(parentEngine);
    m_client = client;
  }

  @Override
  public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue, JsPromptResult result)
  {
    String handledRet = parentEngine.bridge.promptOnJsPrompt(origin, message, defaultValue);
    if (handledRet != null)
    {
      result.confirm(handledRet);
      return true;
    }
    if (m_client != null && m_client.onJsPrompt(view, origin, message, defaultValue, result))
      return true;
    return super.onJsPrompt(view, origin, message, defaultValue, result);
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress)
  {
    super.onProgressChanged(view, newProgress);
    if (m_client != null)
      m_client.onProgressChanged(view, newProgress);
  }

  private final WebChromeClient m_client;
}
