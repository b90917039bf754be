package org.apache.cordova;

import java.util.List;

/**
 * Plugin manager of one feature. A feature without native access may use only the core plugin;
 * calls to any other plugin are answered with an error.
 */
public class MafPluginManager extends PluginManager
{
  public MafPluginManager(CordovaWebView webView, CordovaInterface cordova, List<PluginEntry> pluginEntries,
                          boolean hasNativeAccess)
  {
    super(webView, cordova, pluginEntries);
    m_webView = webView;
    m_hasNativeAccess = hasNativeAccess;
  }

  @Override
  public void exec(String service, String action, String callbackId, String rawArgs)
  {
    if (!m_hasNativeAccess && !CoreAndroid.PLUGIN_NAME.equals(service))
    {
      LOG.w(TAG, "exec() call to " + service + " refused: the feature has no native access");
      m_webView.sendPluginResult(new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION), callbackId);
      return;
    }
    super.exec(service, action, callbackId, rawArgs);
  }

  private static final String TAG = "MafPluginManager";
  private final CordovaWebView m_webView;
  private final boolean m_hasNativeAccess;
}
