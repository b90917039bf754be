package org.apache.cordova;

/**
 * Cordova's JavaScript bridge that can also tell whether the page has enabled it.
 */
public class AdfmfCordovaBridge extends CordovaBridge
{
  public AdfmfCordovaBridge(PluginManager pluginManager, NativeToJsMessageQueue jsMessageQueue)
  {
    super(pluginManager, jsMessageQueue);
    m_jsMessageQueue = jsMessageQueue;
  }

  /** True once the page's cordova.js has set a bridge mode, until the next reset. */
  public boolean isBridgeEnabled()
  {
    return m_jsMessageQueue.isBridgeEnabled();
  }

  private final NativeToJsMessageQueue m_jsMessageQueue;
}
