package org.apache.cordova;

/**
 * Message queue that tells its web view whenever the bridge is turned on or off, so statements
 * the web view queued while JavaScript was unavailable are sent once the page is ready.
 */
public class AdfmfNativeToJsMessageQueue extends NativeToJsMessageQueue
{
  public AdfmfNativeToJsMessageQueue(PhoneGapAdapterWebView webView)
  {
    m_webView = webView;
  }

  @Override
  public void setBridgeMode(int value)
  {
    super.setBridgeMode(value);
    // reset() calls this under the queue's lock; it reports after releasing it.
    if (!Thread.holdsLock(this))
      m_webView.onJavascriptEnabled(isBridgeEnabled());
  }

  @Override
  public void reset()
  {
    super.reset();
    m_webView.onJavascriptEnabled(false);
  }

  private final PhoneGapAdapterWebView m_webView;
}
