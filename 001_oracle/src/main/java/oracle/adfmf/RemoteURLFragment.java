package oracle.adfmf;

import oracle.adfmf.phonegap.AdfPhoneGapFragment;

import org.apache.cordova.PhoneGapAdapterWebView;

public class RemoteURLFragment extends AdfPhoneGapFragment {

  @Override
  public boolean performBackAction() {

    // Check whether the JavaScript bridge is enabled in this container.
    boolean bridgeEnabled = false;
    if (appView instanceof PhoneGapAdapterWebView) {
      bridgeEnabled = (((PhoneGapAdapterWebView) appView).isBridgeEnabled());
    }

    // With the bridge enabled, the JavaScript framework gets the first chance; it calls back into
    // onBackUnhandled when nothing handles the press.
    if (bridgeEnabled) {
      // lets give the Javascript framework a chance to handle this back button call.
      // if it isn't handled by anything, then our native onBackUnhandled() should be called.
      String js =
        "if (adf && adf.mf && adf.mf.internal && adf.mf.internal.api && adf.mf.internal.api.onSystemBack){adf.mf.internal.api.onSystemBack();}else{window.AdfmfCallback.onBackUnhandled();}";
      this.invokeJavascript(js);
    } else {
      // otherwise perform the default behavior, which calls backHistory on the webview.
      onBackUnhandled();
    }
    
    // Always reports the back press as consumed, even when the JavaScript framework handles it
    // later.
    return true;
  }

  @Override
  public void onBackUnhandled() {
    boolean acted = false;
    // Back navigation is allowed only while backHistory runs; the finally turns it off again even
    // if backHistory throws.
    this.setAllowsBack(true);
    try {
      if (null != appView) {
        acted = appView.backHistory();
      }
    } finally {
      this.setAllowsBack(false);
    }
    // Falls back to the superclass only when the web view did not go back or appView is null.
    if (!acted) {
      super.onBackUnhandled();
    }
  }

}
