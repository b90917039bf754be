package org.apache.cordova;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout that detects the soft keyboard being shown or hidden from changes in
 * its measured height, and fires the matching document event.
 */
public class RelativeLayoutSoftKeyboardDetect extends RelativeLayout
{
  private final static String TAG = "SoftKeyboardDetect"; // Logging tag

  // Previous values of the height or width of the screen (updated with last
  // event)
  private int oldHeight = 0;
  private int oldWidth = 0;

  private int screenWidth = 0;
  private int screenHeight = 0;

  private CordovaFragment frag = null;

  /** Constructor */
  public RelativeLayoutSoftKeyboardDetect(CordovaFragment frag, int width, int height)
  {
    super(frag.getActivity());

    // initialization of screen size
    screenWidth = width;
    screenHeight = height;

    this.frag = frag;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {

    // Height and width are taken from the specs below, not from the measured result.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    LOG.v(TAG, "We are in our onMeasure method");

    // retrieve height of current measurements available to screen.
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    // retrieve width of current measurements available to screen.
    int width = View.MeasureSpec.getSize(widthMeasureSpec);

    LOG.v(TAG, "Old Height = %d", oldHeight);
    LOG.v(TAG, "Height = %d", height);
    LOG.v(TAG, "Old Width = %d", oldWidth);
    LOG.v(TAG, "Width = %d", width);

    // When the keyboard is dismissed and an orientation change occurs, we get
    // both a new width and a new height.
    if (oldHeight != 0 && oldHeight != height)
    {

      // When an Activity's orientation is is changed Android just switches the
      // height and width of the view port (thankfully.)
      if (screenHeight == width)
      {
        // reorient variables
        final int oldScreenHeight = screenHeight;
        // When the new width equals the stored screen height, the change is taken as a rotation
        // and no event fires. For example, stored 1080x1920 with a new width of 1920 swaps the
        // stored size to 1920x1080.
        screenHeight = screenWidth;
        screenWidth = oldScreenHeight;
        LOG.v(TAG, "Orientation Change");
      }
      else
      {
        // height is more than previous height
        if (height > oldHeight)
        {
          // With orientation unchanged, a taller view means the keyboard closed and a shorter one
          // means it opened. For example, 1200 to 1920 fires hidekeyboard.
          if(frag != null && frag.appView != null)
            frag.appView.sendJavascript("cordova.fireDocumentEvent('hidekeyboard');");
        }
        // height is less than previous height
        else if (height < oldHeight)
        {
          if(frag != null && frag.appView != null)
            frag.appView.sendJavascript("cordova.fireDocumentEvent('showkeyboard');");
        }
      }
    }
    // This avoids when either the height (only keyboard) or width (only on
    // orientation) is the same to only trigger an event when the first change
    // was done.
    else
    {
      LOG.d(TAG, "Ignore this event");
    }

    // oldHeight stays 0 until the first measure, so that measure never fires an event.
    oldHeight = height;
    oldWidth = width;

  }

}
