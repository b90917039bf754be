package oracle.adfmf.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

/**
 * The frame the feature content is shown in (the tab content of the container).
 */
public class FrameLayoutView extends FrameLayout
{
  public FrameLayoutView(Context context)
  {
    super(context);
  }

  /**
   * @return the laid-out width, or the display width before the first layout.
   */
  public int getAvailableWidth()
  {
    int width = getWidth();
    return width > 0 ? width : getDisplayMetrics().widthPixels;
  }

  /**
   * @return the laid-out height, or the display height before the first layout.
   */
  public int getAvailableHeight()
  {
    int height = getHeight();
    return height > 0 ? height : getDisplayMetrics().heightPixels;
  }

  private DisplayMetrics getDisplayMetrics()
  {
    return getResources().getDisplayMetrics();
  }
}
