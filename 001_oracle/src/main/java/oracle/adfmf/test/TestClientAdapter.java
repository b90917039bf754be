/*
 * Callbacks a test-automation client receives from a feature's web view: a page starting and
 * finishing to load, a new input connection, touch events, focus changes and released keys.
 */
package oracle.adfmf.test;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

/**
 * What a test-automation client observes of a feature's web view.
 */
public interface TestClientAdapter
{
  void notifyOnPageStarted(WebView webView, String url, Object extra);

  void notifyOnPageFinished(WebView webView, String url);

  void notifyOnCreateInputConnection(InputConnection inputConnection);

  void notifyOnTouchEvent(MotionEvent event);

  void notifyOnFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect);

  void notifyOnKeyUp(int keyCode, KeyEvent event);
}
