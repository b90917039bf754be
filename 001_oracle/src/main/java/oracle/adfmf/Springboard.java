package oracle.adfmf;

import android.os.Handler;

import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.phonegap.SlidingWindowOptions;
import oracle.adfmf.phonegap.SpringboardOptions;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindow;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindowMover;
import oracle.adfmf.request.NativeToEmbeddedRequest;

/**
 * Static helpers for showing and hiding the springboard.
 */
class Springboard
{
  /**
   * Toggles the springboard. If displayed, it is hidden.  If hidden, it is displayed.
   * @param container may not be null.
   * @return true if the springboard is enabled.
   */
  public static boolean toggleSpringboard(final Container container)
  {
    // Does nothing and returns false when the springboard is disabled.
    final ApplicationInformation ai = Application.getInstance(container).getApplicationInformation();
    if (ai.isSpringboardEnabled())
    {
      if (isSpringboardDisplayed(container))
      {
        hideSpringboard(container);
      }
      else
      {
        showSpringboard(container);
      }
      return true;
    }
    
    return false;
  }
  
  /**
   * Shows the springboard
   * @param container may not be null.
   */
  public static void showSpringboard(Container container)
  {
    showOrHideSpringboard(container, true);
  }
  
  /**
   * Hides the springboard
   * @param container may not be null.
   */
  public static void hideSpringboard(Container container)
  {
    showOrHideSpringboard(container, false);
  }
  
  private static void showOrHideSpringboard(final Container container, final boolean show)
  {
    final ApplicationInformation ai = Application.getInstance(container).getApplicationInformation();
    // No-op when the springboard is already in the requested state; this check runs on the calling
    // thread before any background work.
    if (ai.isSpringboardEnabled() && (show != isSpringboardDisplayed(container)))
    {
      // The embedded request runs on a pool thread; all window changes are posted back to the
      // container's task handler.
      container.getThreadUtil().getCachedThreadPool().execute(new Runnable(){
        
        @Override
        public void run()
        {
          final String sbFid = ai.getSpringboardFeature();
          final int contentState;
          String actualFid = null;
          if (show)
          {
            contentState = NativeToEmbeddedRequest.showSlidingFeature(sbFid);
            // A content state of 0 leaves actualFid null, so nothing is posted and the window is
            // not shown.
            actualFid = ((0 == contentState) ? null : sbFid);
          }
          else
          {
            // Hiding always uses content state 1; a null id from hideSlidingFeature skips the
            // window update.
            contentState = 1;
            actualFid = NativeToEmbeddedRequest.hideSlidingFeature(sbFid);
          }
          
          if (null != actualFid)
          {
            final Handler taskHandler = container.getTaskHandler();
            taskHandler.post(new Runnable(){

              private final int m_contentState = contentState;
              
              @Override
              public void run()
              {
                container.onSpringboardChange(show);
                String wid = container.getSpringboardWindowId();
                // The sliding window is created on first use, and its id is cached on the
                // container for later calls.
                if (null == wid)
                {
                  SlidingWindow sw = SlidingWindowMover.create(sbFid);
                  wid = sw.getWindowIdentifier();
                  container.setSpringboardWindowId(wid);
                }
 
                // Posted again so showing or hiding runs in a later handler turn, after the change
                // notification and window creation above.
                taskHandler.post(new Runnable(){

                  @Override
                  public void run()
                  {
                    final String wid = container.getSpringboardWindowId();
                    SlidingWindow sw = SlidingWindowMover.getSlidingWindowWithId(wid);
                    SlidingWindowOptions options = SpringboardOptions.createOptions(ai, show);

                    if (show)
                    {
                      sw.setContentState(m_contentState);
                      SlidingWindowMover.show(sw, options);
                    }
                    else
                    {
                      SlidingWindowMover.hide(wid);
                    }
                  }});
              }});
          }
        }});
    }
  }
  
  /**
   * Check to see whether or not the Springboard is being displayed.
   * @param container may not be null.
   * @return true if the Springboard is being displayed.
   */
  public static boolean isSpringboardDisplayed(Container container)
  {
    String wid = container.getSpringboardWindowId();
    // A springboard whose window was never created counts as not displayed.
    return ((null != wid) ? SlidingWindowMover.isShowing(wid) : false);
  }
}
