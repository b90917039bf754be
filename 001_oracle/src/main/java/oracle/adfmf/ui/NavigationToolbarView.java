/*
 * A horizontal row of two buttons, "<" then ">", that step the given web view back or forward
 * through its history; the class never reads that history, so the buttons stay enabled until the
 * owner calls the setters.
 */
package oracle.adfmf.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Back and forward buttons for a web view's history.
 */
public class NavigationToolbarView extends LinearLayout
{
  public NavigationToolbarView(Context context, final WebView webView)
  {
    super(context);
    setOrientation(HORIZONTAL);
    m_back = new Button(context);
    m_back.setText("<");
    // The listeners capture the web view passed in, so the buttons act on that one view for the
    // toolbar's whole life.
    m_back.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        webView.goBack();
      }
    });
    m_forward = new Button(context);
    m_forward.setText(">");
    m_forward.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        webView.goForward();
      }
    });
    addView(m_back);
    addView(m_forward);
  }

  /**
   * Only the button's state changes; the caller keeps it in step, for example with
   * WebView.canGoBack.
   */
  public void setBackEnabled(boolean enabled)
  {
    m_back.setEnabled(enabled);
  }

  public void setForwardEnabled(boolean enabled)
  {
    m_forward.setEnabled(enabled);
  }

  private final Button m_back;
  private final Button m_forward;
}
