package oracle.adfmf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * Root frame of a feature fragment. With a clipped size of 0 or more only that many pixels of
 * its width, from the start edge, are drawn (0 draws nothing); a negative size draws it all.
 */
public class ClippedFrameLayout extends FrameLayout
{
  public ClippedFrameLayout(Context context)
  {
    super(context);
  }

  public void setClippedSize(int clippedSize)
  {
    m_clippedSize = clippedSize;
    invalidate();
  }

  @Override
  protected void dispatchDraw(Canvas canvas)
  {
    if (m_clippedSize < 0)
    {
      super.dispatchDraw(canvas);
      return;
    }
    int width = getWidth();
    int clip = Math.min(m_clippedSize, width);
    int save = canvas.save();
    if (getLayoutDirection() == LAYOUT_DIRECTION_RTL)
      canvas.clipRect(width - clip, 0, width, getHeight());
    else
      canvas.clipRect(0, 0, clip, getHeight());
    super.dispatchDraw(canvas);
    canvas.restoreToCount(save);
  }

  private int m_clippedSize = -1;
}
