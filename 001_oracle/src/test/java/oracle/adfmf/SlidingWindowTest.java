/*
 * Drives a feature in a sliding window through the Cordova bridge, the same way the page's
 * AdfmfSlidingWindow plug-in calls do. It creates, shows, hides and destroys the window, then
 * checks the frame's place in the layout and the main content's margin after each step.
 */
package oracle.adfmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindow;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindowMover;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.engine.MafSystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A feature in a sliding window, driven as the page's plug-in calls drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingWindowTest
{
  @Test
  public void pinnedWindowSlidesInBesideTheContentAndOutAgain() throws Exception
  {
    Container container = ContainerLaunchTest.launch().get();
    AdfPhoneGapFragment page = (AdfPhoneGapFragment)container.getFragmentForFeatureId("MyProjects");
    CordovaBridge bridge = ((MafSystemWebViewEngine)page.getCordovaWebView().getEngine()).getBridge();
    // The gap_init prompt returns the bridge's secret, and every jsExec must pass it.
    int secret = Integer.parseInt(bridge.promptOnJsPrompt("file://", "", "gap_init:0"));

    // The create reply carries the new window's identifier, which the later calls use to name it.
    String answer = bridge.jsExec(secret, "AdfmfSlidingWindow", "create", "cb1", "[\"About\"]");
    SlidingWindow window = SlidingWindowMover.getSlidingWindowWithFeatureId("About");
    String wid = window.getWindowIdentifier();
    assertTrue(answer, answer.contains(wid));

    // A pinned window sliding from the left, 200px wide, with no animation time.
    bridge.jsExec(secret, "AdfmfSlidingWindow", "show", "cb2",
                  "[\"" + wid + "\",{\"direction\":\"left\",\"style\":\"pinned\",\"size\":\"200px\",\"duration\":0}]");
    idle();
    // These layout params are read again after hide, so the margin checks see the same object
    // change.
    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)container.getMainWindowContent().getLayoutParams();
    assertTrue(window.isShowing());
    // When pinned and shown, the window's frame is About's root frame placed in the sliding window
    // layout. It is 200 px wide and not translated, and the main content's left margin is pushed
    // to 200 so the content stays beside it.
    assertSame(container.getSlidingWindowLayout(), window.getFrameLayout().getParent());
    assertSame(window.getFrameLayout(), ((AdfPhoneGapFragment)container.getFragmentForFeatureId("About")).getRootFrame());
    assertEquals(200, window.getFrameLayout().getLayoutParams().width);
    assertEquals(0f, window.getFrameLayout().getTranslationX(), 0f);
    assertEquals(200, margins.leftMargin);

    bridge.jsExec(secret, "AdfmfSlidingWindow", "hide", "cb3", "[\"" + wid + "\"]");
    idle();
    assertFalse(window.isShowing());
    // Hide detaches the frame and returns the content margin to 0.
    assertNull(window.getFrameLayout().getParent());
    assertEquals(0, margins.leftMargin);

    // Destroy replies true and removes the window from SlidingWindowMover's lookup.
    answer = bridge.jsExec(secret, "AdfmfSlidingWindow", "destroy", "cb4", "[\"" + wid + "\"]");
    assertTrue(answer, answer.contains("true"));
    assertNull(SlidingWindowMover.getSlidingWindowWithId(wid));

    // the window's feature is not the current one any more: its tab's tap goes there
    container.getTabHost().setCurrentTabByTag("About");
    ContainerLaunchTest.idleUntil(() -> "About".equals(AdfmfJavaUtilities.getFeatureId()));
  }

  /**
   * Ten rounds each advance the main looper by 100 ms, one second of looper time in all. The short
   * real sleeps let work from other threads reach the looper between rounds.
   */
  private static void idle() throws InterruptedException
  {
    for (int i = 0; i < 10; i++)
    {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(10);
    }
  }
}
