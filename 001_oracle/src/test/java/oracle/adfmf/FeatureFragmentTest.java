/*
 * Drives the default feature's fragment through three phases on one launched container: a script
 * queued before the bridge is on, a feature reset and reactivation, and an activity result routed
 * back to a plug-in. The main looper is idled after each step so that posted WebView loads have
 * happened before the shadow's last loaded URL is checked.
 */
package oracle.adfmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import oracle.adfmf.feature.FrameworkFeatureListener;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PhoneGapAdapterWebView;
import org.apache.cordova.engine.MafSystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The default feature's fragment in the launched app: its page's bridge, its reset, its plug-ins' activity results.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFragmentTest
{
  @Test
  public void scriptsWaitForThePageBridgeAResetReloadsThePageAndResultsReachThePlugIn() throws Exception
  {
    Container container = ContainerLaunchTest.launch().get();
    AdfPhoneGapFragment fragment = (AdfPhoneGapFragment)container.getFragmentForFeatureId("MyProjects");
    PhoneGapAdapterWebView appView = fragment.getCordovaWebView();
    WebView webView = appView.getWebView();
    String page = "file://" + container.getActiveDir() + "/MyProjects/index.html";
    // The fragment's callback interface is registered on the page as AdfmfCallback and is bound to
    // this same WebView.
    assertSame(fragment.getCallbackInterface(), shadowOf(webView).getJavascriptInterface("AdfmfCallback"));
    assertSame(webView, fragment.getCallbackInterface().getWebView());

    // A script sent before the page's cordova.js turns the bridge on waits for it.
    appView.sendJavascript("window.x=1;");
    idle();
    assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    // Simulates cordova.js's gap_init prompt. The bridge answers with a numeric secret and turns
    // itself on, which flushes the queued script as a javascript: URL.
    String secret = ((MafSystemWebViewEngine)appView.getEngine()).getBridge().promptOnJsPrompt("file://", "", "gap_init:1");
    assertTrue(secret, secret.matches("\\d+") && appView.isBridgeEnabled());
    idle();
    String sent = shadowOf(webView).getLastLoadedUrl();
    assertTrue(sent, sent.startsWith("javascript:") && sent.contains("window.x=1;"));

    // A reset blanks the page and turns the bridge off; the next activation loads the page again.
    container.prepareResetFeature("MyProjects", 1, false);
    // After the reset the page is about:blank and the bridge is off until preActivate loads the
    // page again.
    idle();
    assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    assertTrue(!appView.isBridgeEnabled());
    new FrameworkFeatureListener("MyProjects").preActivate();
    idle();
    assertEquals(page, shadowOf(webView).getLastLoadedUrl());

    // A plug-in's activity result comes back to it through the container, once.
    final int[] results = new int[2];
    CordovaPlugin plugin = new CordovaPlugin()
    {
      public void onActivityResult(int requestCode, int resultCode, Intent intent)
      {
        results[0] = requestCode;
        results[1]++;
      }
    };
    // Borrows the CordovaInterface of an installed plug-in to start an activity on behalf of the
    // test's own plug-in.
    CordovaInterface cordova = appView.getPluginManager().getPlugin("AdfmfSlidingWindow").cordova;
    Intent pick = new Intent(Intent.ACTION_PICK);
    cordova.startActivityForResult(plugin, pick, 7);
    shadowOf(container).receiveResult(pick, Activity.RESULT_OK, null);
    // The second identical result must not reach the plug-in again, because the request was
    // already answered.
    shadowOf(container).receiveResult(pick, Activity.RESULT_OK, null);
    assertEquals(7, results[0]);
    assertEquals(1, results[1]);
  }

  /**
   * Runs everything queued on the main looper, including posted WebView loads.
   */
  private static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
