package oracle.adfmf.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The container's main content: the tab content frame with the navigation bar.
 */
public class MainContentView extends LinearLayout
{
  public MainContentView(Context context)
  {
    super(context);
  }
}
