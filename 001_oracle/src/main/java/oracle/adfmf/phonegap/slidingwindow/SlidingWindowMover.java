/*
 * Keeps a registry of sliding windows, one per feature id, and moves each window's root frame on
 * and off screen with property animations. Callers create a window, then show or hide it. Each
 * show or hide builds a short-lived mover that queues three ordered steps on the container's task
 * handler: activate the feature, attach the frame, then lay out. Layout and animation run on the
 * UI thread and push the main window content's margins to make room for pinned windows. The
 * springboard window instead slides sideways together with the tab layout. The registry and most
 * entry points are guarded by SYNC_OBJECT.
 */
package oracle.adfmf.phonegap.slidingwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adfmf.Container;
import oracle.adfmf.FragmentActivityManager;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.NativeFeatureContext;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.phonegap.AdfmfSlidingWindowPlugIn;
import oracle.adfmf.phonegap.SlidingWindowOptions;
import oracle.adfmf.ui.ClippedFrameLayout;
import oracle.adfmf.util.FeatureUtil;

import org.apache.cordova.CallbackContext;

/**
 * One instance carries one show or hide request; the options it holds decide direction, style,
 * size and duration for that request. All long-lived state sits in the static registry and in the
 * SlidingWindow objects.
 */
public class SlidingWindowMover
{
  /**
   * Registry keyed by window identifier. Every access in this class is made while holding
   * SYNC_OBJECT, and create adds at most one entry per feature id.
   */
  private static final Map<String, SlidingWindow> s_wids = new HashMap<String, SlidingWindow>();
  /**
   * Options for this request; hide passes the window's last used options so a window slides out
   * the same way it came in.
   */
  private final SlidingWindowOptions m_options;
  private final SlidingWindow m_window;

  /**
   * Public so that other classes can take the same lock as the registry; the lock is reentrant, so
   * the nested synchronized calls here do not deadlock.
   */
  public static final Object SYNC_OBJECT = new Object();

  //to avoid potential endless loop we only retry this many times
  private static final int MAX_DESTROY_RETRY = 5;

  /**
   * Private; instances come only from show and hide, each of which calls attachAndSlide straight
   * away.
   */
  private SlidingWindowMover(SlidingWindow window, SlidingWindowOptions options)
  {
    m_window = window;
    m_options = options;
  }

  /*-----------------------------------------------------------------------------*
   | STATIC METHODS 
   *-----------------------------------------------------------------------------*/

  // Always simply sync on the registry
  public static SlidingWindow getSlidingWindowWithId(String windowId)
  {
    synchronized (SYNC_OBJECT)
    {
      // Returns null for an unknown or already destroyed identifier.
      return s_wids.get(windowId);
    }
  }

  /**
   * Find and return the SlidingWindow that matches this feature id
   * 
   * @param fid
   * @return SlidingWindow with that feature id or null if none can be found.
   */
  public static SlidingWindow getSlidingWindowWithFeatureId(String fid)
  {
    SlidingWindow window = null;
    if (fid != null)
    {
      // Linear scan over the registry; since create keeps one window per feature, the first match
      // is the only one. A null fid skips the scan and returns null.
      synchronized (SYNC_OBJECT)
      {
        for (SlidingWindow aWin : s_wids.values())
        {
          if (aWin.getFid().equals(fid))
          {
            window = aWin;
            break;
          }
        }
      }
    }
    return window;
  }

  //find all the sliding windows last shown
  public static List<SlidingWindow> getShownSlidingWindows()
  {
    // A fresh list each call, so layoutSlidingWindows can add to it and re-sort it. A nonzero last
    // shown time marks a window as attached; hideOffscreenWindow and onSpringboardAnimationEnd
    // reset it to 0. The springboard is left out because it is laid out by
    // slideSpringboardOnUIThread.
    List<SlidingWindow> ret = new ArrayList<SlidingWindow>();
    synchronized (SYNC_OBJECT)
    {
      for (SlidingWindow awindow : s_wids.values())
      {
        if (awindow.getLastShownTime() > 0 && !awindow.isSpringboardWindow())
        {
          ret.add(awindow);
        }
      }
    }
    return ret;
  }

  //return a copy of the list of all sliding windows
  public static ArrayList<SlidingWindow> getSlidingWindows()
  {
    synchronized (SYNC_OBJECT)
    {
      // Copied under the lock so callers can iterate without holding SYNC_OBJECT while the
      // registry changes.
      return new ArrayList<SlidingWindow>(s_wids.values());
    }
  }

  /**
   * Idempotent per feature: calling it twice with the same fid returns the same window, and only
   * the first call adds a registry entry.
   */
  public static SlidingWindow create(String fid)
  {
    synchronized (SYNC_OBJECT)
    {
      for (SlidingWindow awindow : s_wids.values())
      {
        // Return the first sliding window found matching the fid.
        // Only one sliding window per feature is allowed.
        if (fid.equals(awindow.getFid()))
          return awindow;
      }
      SlidingWindow window = new SlidingWindow(fid);
      s_wids.put(window.getWindowIdentifier(), window);
      return window;
    }
  }

  /**
   * Entry point with a retry count of 0; see destroyImpl for how animations delay removal.
   */
  public static void destroy(String wid)
  {
    destroyImpl(wid, 0);
  }
  
  /**
   * If the window is mid-animation, the call re-posts itself on the task handler with retryCount +
   * 1. Posts happen for counts 0 through 4, so at most five deferred attempts run. On the last one
   * the call returns without removing the window if it is still animating. Otherwise the entry
   * leaves the registry at once, and only the frame's detach is handed to the UI thread.
   */
  private static void destroyImpl(final String wid, final int retryCount)
  {
    synchronized (SYNC_OBJECT)
    {
      SlidingWindow window = s_wids.get(wid);
      if (window != null)
      {
        Container container = Container.getContainer();
        //make sure the show or hide animation is finished before calling destroy
        if (window.isAnimating())
        {
          //to avoid potential endless loop we only retry this many times
          if(retryCount < MAX_DESTROY_RETRY)
          {
            container.getTaskHandler().post(new Runnable()
            {
              public void run()
              {
                destroyImpl(wid, retryCount+1);
              }
            });
          }
        }
        else
        {
          s_wids.remove(wid);
          final ViewGroup rootFrame = window.getFrameLayout();
          if (rootFrame != null)
          {
            // Clipped size -1 is set before the frame is detached, while the window is still
            // reachable here.
            window.setClippedSize(-1);
            container.runOnUiThread(new Runnable()
            {
              public void run()
              {
                FeatureUtil.removeViewFromParent(rootFrame);
              }
            });
          }
          String fid = window.getFid();
          // The feature's fragment content state and the container's feature reset both use 1
          // here, and both happen after the registry entry is gone.
          _setContentState(fid, 1);
          container.prepareResetFeature(fid, 1, false);
        }
      }
    }
  }

  /**
   * Looks up and tests under one lock hold, so the window cannot be destroyed between the two
   * steps; an unknown id gives false.
   */
  public static boolean isShowing(String wid)
  {
    synchronized (SYNC_OBJECT)
    {
      SlidingWindow window = s_wids.get(wid);
      return isShowing(window);
    }
  }

  /**
   * Null-tolerant: a missing window counts as not showing.
   */
  public static boolean isShowing(SlidingWindow window)
  {
    synchronized (SYNC_OBJECT)
    {
      return window != null ? window.isShowing() : false;
    }
  }

  /**
   * Assumes the feature context for fid is a NativeFeatureContext; showing runs preActivateFeature
   * before activate, and hiding only deactivates.
   */
  private static void activateOrDeactivateSlidingWindow(String fid,
                                                        boolean isShow)
  {
    FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
    NativeFeatureContext fc = (NativeFeatureContext) fcm.getFeatureContext(fid);
    if (isShow)
    {
      fc.preActivateFeature();
      fc.activate();
    }
    else
    {
      fc.deactivate();
    }
  }

  //attach the sliding window with the UI framelayout
  private static void attachWindowToFeature(SlidingWindow window)
  {
    // Does nothing when the feature's fragment is not an AdfPhoneGapFragment, leaving the window
    // without a frame layout. The springboard frame is only detached here;
    // slideSpringboardOnUIThread later inserts it into the main window content. Other frames are
    // moved into the sliding window layout and kept INVISIBLE until layoutSlidingWindows has
    // placed them off screen.
    Container container = Container.getContainer();
    final String fid = window.fid;

    //get the associated AdfPhoneGapFragment
    FragmentActivityManager fam = container.getFragmentActivityManager();
    Fragment f = fam.getFragment(fid);

    if (f instanceof AdfPhoneGapFragment)
    {
      AdfPhoneGapFragment fragment = (AdfPhoneGapFragment) f;
      ClippedFrameLayout rootFrame = fragment.getRootFrame();
      window.setFrameLayout(rootFrame);
      _setContentState(fragment, window.getContentState());
      if (window.isSpringboardWindow())
      {
        //detach the framelayout unless it already is in the main window content
        LinearLayout mainWindowContent = container.getMainWindowContent();
        ViewParent parent = rootFrame.getParent();
        if (parent != mainWindowContent)
        {
          FeatureUtil.removeViewFromParent(parent, rootFrame);
        }
      }
      else
      {
        //move the framelayout to the RelativeLayout sliding window layout
        RelativeLayout slidingWindowLayout =
          container.getSlidingWindowLayout();
        ViewParent parent = rootFrame.getParent();
        FeatureUtil.setVisibility(rootFrame, View.INVISIBLE);
        if (parent != slidingWindowLayout)
        {
          FeatureUtil.removeViewFromParent(parent,
                                           rootFrame);
          slidingWindowLayout.addView(rootFrame);
        }
      }
    }
  }

  /**
   * Holding the lock here covers only building the mover and posting its first step; the work
   * itself runs later on the task handler.
   */
  public static void show(SlidingWindow window, SlidingWindowOptions options)
  {
    synchronized (SYNC_OBJECT)
    {
      new SlidingWindowMover(window, options).attachAndSlide(true);
    }
  }

  /**
   * Ignored for unknown or hidden windows. Setting the offscreen flag before the steps are queued
   * makes layoutSlidingWindows animate the frame toward its off-screen position.
   */
  public static void hide(String wid)
  {
    synchronized (SYNC_OBJECT)
    {
      SlidingWindow window = s_wids.get(wid);
      if ( window != null && isShowing(window) )
      {
        window.setAnimatingOffscreen(true);
        SlidingWindowOptions showOptions = window.getLastUsedOptions();
        new SlidingWindowMover(window, showOptions).attachAndSlide(false);
      }
    }
  }
  
  /**
   * Re-lays out every shown window with zero duration, so the new positions apply at once with no
   * visible slide. Then, if the springboard is displayed, it gives the tab layout the display
   * width minus the main content's left and right margins. For example, a 1080-pixel display with
   * margins 300 and 0 gives a 780-pixel tab layout beside a springboard whose width comes from its
   * last options.
   */
  public static void onConfigurationChanged(Configuration newConfig)
  {
    Container container = Container.getContainer();
    boolean isSpringboardDisplayed = false;
    
    synchronized (SYNC_OBJECT)    
    {
      //re-position all sliding windows
      layoutSlidingWindows(container, 0, null, null);
        
      //re-size the springboard
      SlidingWindow springWindow = null;
      isSpringboardDisplayed = container.isSpringboardDisplayed();
      if(isSpringboardDisplayed)
      {
        springWindow = getSlidingWindowWithId(container.getSpringboardWindowId());
      }
      if(springWindow != null)
      {
        ViewGroup.LayoutParams lp = container.getMainWindowContent()
                                             .getLayoutParams();
        int pinnedWidth = 0;
        if(lp instanceof ViewGroup.MarginLayoutParams)
        {
          ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
          pinnedWidth += mlp.leftMargin;
          pinnedWidth += mlp.rightMargin;
        }
        //adjust the widths between the main window and the springboard
        int displayWidth = _getDisplayWidth(container);
        int springboardSize = _getSpringboardSize(container, springWindow.getLastUsedOptions());
        LinearLayout tabLayout = container.getTabLayout();
        View rootFrame = springWindow.getFrameLayout();
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(displayWidth - pinnedWidth,
                                                                LinearLayout.LayoutParams.MATCH_PARENT));
        rootFrame.setLayoutParams(new LinearLayout.LayoutParams(springboardSize,
                                                                LinearLayout.LayoutParams.MATCH_PARENT));
        springWindow.setClippedSize(springboardSize);
        
        rootFrame.requestLayout();
        tabLayout.requestLayout();
          
        //bring the web views of rootFrame and tabLayout to the front
        bringWebViewsToFront(tabLayout);
        bringWebViewsToFront(rootFrame);  
      }
    }
  }

  /**
   * Only pixel mode yields a size; any other mode returns 0, which getSize treats as full width.
   * Integer.valueOf throws NumberFormatException if the size string is not an integer.
   */
  private static int getSizePx(SlidingWindowOptions options)
  {
    return (options.getSizeMode() == SlidingWindowOptions.SIZE_MODE_PIXELS) ? Integer.valueOf(options.getSize())
                                                                                     .intValue() : 0;
  }

  /**
   * Clamps a pixel size to maxSize, and maps 0 or a negative size to maxSize. With maxSize 1080:
   * 400 stays 400, 1200 becomes 1080, and 0 becomes 1080.
   */
  private static int getSize(Container container, int sizePx, int maxSize)
  {
    if (sizePx > 0)
    {
      sizePx = (sizePx >= maxSize) ? maxSize : sizePx;
    }
    else
    {
      sizePx = maxSize;
    }
    return sizePx;
  }

  // Attach the window to the UI if needed and slide it in or out,
  // each step queued on the task handler
  private void attachAndSlide(final boolean isShow)
  {
    final Container container = Container.getContainer();
    final Handler taskHandler = container.getTaskHandler();

    // Set before anything is queued, so a destroy arriving meanwhile sees isAnimating and defers
    // itself.
    m_window.setAnimatingState(isShow ? SlidingWindow.ANIMATION_SHOW
                                      : SlidingWindow.ANIMATION_HIDE);

    // Each nested post runs in a later handler message, so the three steps always run in this
    // order, after anything already queued. A zero last shown time means the window is not yet
    // attached, so only its first show activates the feature.
    taskHandler.post(new Runnable()
    {
      public void run()
      {
        if (m_window.getLastShownTime() == 0)
        {
          //activate the sliding window feature
          if (isShow)
            activateOrDeactivateSlidingWindow(m_window.fid, isShow);
          //animating offscreen is set to true when the window is not shown
          m_window.setAnimatingOffscreen(true);
        }
        
        if (isShow)
        {
          m_window.setLastUsedOptions(m_options);
        }
        taskHandler.post(new Runnable()
        {
          public void run()
          {
            // Attach only on the first show. _prepareForShow also sets the last shown time, so
            // getShownSlidingWindows will include the window from now on.
            if (m_window.getLastShownTime() == 0 && isShow)
            {
              //attach the sliding window to the framelayout
              _prepareForShow(m_window);
            }
            else if (m_window.getLastShownTime() > 0 && !isShow)
            {
              m_window.setAnimatingOffscreen(true);
            }
            
            taskHandler.post(new Runnable()
            {
              public void run()
              {
                // The springboard never goes through layoutSlidingWindows; it has its own slide
                // path.
                if (m_window.isSpringboardWindow())
                {
                  slideSpringboardOnUIThread(container, isShow);
                }
                else
                {
                  // A first, zero-duration pass lists this window as being shown, so
                  // layoutSlidingWindows jumps its frame to the off-screen edge and makes it
                  // visible. The second pass, with the real duration, then animates it to
                  // translation 0. Both passes run on the UI thread in the order posted.
                  if(isShow && m_window.isAnimatingOffscreen())
                  {
                    //set initial start position of the window to be off screen based on the 
                    //window direction and size so that the next layoutSlidingWindows() call
                    //can slide it in view
                    layoutSlidingWindows(container,
                                         0,
                                         new SlidingWindow[] {m_window},
                                         new SlidingWindow[] {});
                    m_window.setAnimatingOffscreen(false);
                  }

                  // When hiding, the window is named as being hidden so the animation end listener
                  // and forceDestroyWindowsBeingHidden detach it. When showing, the empty array
                  // makes the listener hide only windows already flagged offscreen.
                  SlidingWindow[] windows = (!isShow ? new SlidingWindow[] {m_window}
                                                     : new SlidingWindow[] {});
                  layoutSlidingWindows(container,
                                       m_options.getDuration(),
                                       null,
                                       windows);
                }
              }
            });
          }
        });
      }
    });

  }
  
  
  //hide the offscreen window if possible
  private static boolean hideOffscreenWindow(SlidingWindow window)
  {
    //never hide the springboard window here, the
    //springboard window is handled by slideSpringboardOnUIThread
    if (window.isAnimatingOffscreen() &&
        window.getFrameLayout() != null && 
        window.getFrameLayout().getVisibility() != View.GONE &&
        !window.isSpringboardWindow())
    {
      // Runs only for a non-springboard window that is flagged offscreen, still has a frame, and
      // is not GONE. Anything else returns false and changes nothing.
      ViewGroup rootFrame = window.getFrameLayout();
      FeatureUtil.removeViewFromParent(rootFrame);
      // Resetting the last shown time to 0 means the next show re-activates the feature and
      // re-attaches the frame.
      synchronized (window)
      {
        window.setLastShownTime(0);
        window.setAnimatingOffscreen(false);
      }
      CallbackContext callbackContext =
        window.getDestroyCallbackContext();
      // A pending destroy request is completed only after the frame has left the screen, and the
      // callback is cleared so it gets exactly one reply.
      if (callbackContext != null)
      {
        //destroy SlidingWindow after the hide animation is done
        destroy(window.getWindowIdentifier());
        callbackContext.success("true");
        window.setDestroyCallbackContext(null);
      }
      else if (rootFrame != null)
      {
        // When the window is kept, its frame is GONE with zero translation, so a later show starts
        // from a known position.
        FeatureUtil.setVisibility(rootFrame,
                                  View.GONE);
        rootFrame.setTranslationX(0);
        rootFrame.setTranslationY(0);
      }
      activateOrDeactivateSlidingWindow(window.fid, false);
      return true;
    }
    
    return false;
  }

  /**
   * Runs on the UI thread and lays out every shown window in one pass. windowsBeingShown are added
   * even if they are not yet in the registry's shown set. windowsBeingHidden lists the windows the
   * end listener may detach; null means any window flagged offscreen. A zero duration still goes
   * through the AnimatorSet, which applies the end values and fires the end listener within
   * start().
   */
  private static void layoutSlidingWindows(final Container container, 
                                           final long durationToAnimateChanges,
                                           final SlidingWindow[] windowsBeingShown, 
                                           final SlidingWindow[] windowsBeingHidden)
  {
    container.runOnUiThread(new Runnable()
    {
      public void run()
      {
        int height = 0;
        ViewGroup.LayoutParams params = null;

        //keep a copy of the windows we want hidden
        final List<SlidingWindow> finalWindowsBeingHidden;
        // Copied into a list so the end listener, which runs later, has its own collection and can
        // use contains.
        if(windowsBeingHidden != null)
        {
          finalWindowsBeingHidden = new ArrayList<SlidingWindow>();
          finalWindowsBeingHidden.addAll( Arrays.asList(windowsBeingHidden) );
        }
        else
        {
          finalWindowsBeingHidden = null;
        }
        
        List<SlidingWindow> allShownSlidingWindows = 
          SlidingWindowMover.getShownSlidingWindows();
        
        //prepare list of windows being shown
        List<SlidingWindow> windowsBeingShownList = new ArrayList<SlidingWindow>();
        if(windowsBeingShown != null)
        {
          for(SlidingWindow windowBeingShown : windowsBeingShown)
          {
            windowsBeingShownList.add(windowBeingShown);
            if(!allShownSlidingWindows.contains(windowBeingShown))
            {
              allShownSlidingWindows.add(windowBeingShown);
            }
          }
        }
        
        // Sort the list of sliding windows based on the layout priority setting in ADFm Settings. If it is
        // set to horizontal, then top and bottom sliding windows will draw over left and right sliding windows.
        // If it is set to vertical, then the left and right sliding windows will draw over the top and bottom
        // sliding windows.
        if ("horizontal".equals(AdfmfSlidingWindowPlugIn.layoutPriority)) {
          // Sorts by parsed direction, descending here and ascending in the other branch.
          // Collections.sort is stable, so windows with the same direction keep their registry
          // order. In ascending order a pinned top window (0) is laid out before a pinned left
          // window (2). The left window then takes the top margin already recorded and sits below
          // it, while the top window spans the full width.
          Collections.sort(allShownSlidingWindows, new Comparator<SlidingWindow>() 
          {
            public int compare(SlidingWindow a, SlidingWindow b)
            {
              int aInt = a.getLastUsedOptions().getParsedDirection();
              int bInt = b.getLastUsedOptions().getParsedDirection();
              return (aInt - bInt) * -1;
            }
          });

        } else {
          Collections.sort(allShownSlidingWindows, new Comparator<SlidingWindow>() 
          {
            public int compare(SlidingWindow a, SlidingWindow b)
            {
              int aInt = a.getLastUsedOptions().getParsedDirection();
              int bInt = b.getLastUsedOptions().getParsedDirection();
              return aInt - bInt;
            }
          });
        }
        ArrayList<SlidingWindow> shownPinnedWindows = new ArrayList<SlidingWindow>();
        ArrayList<SlidingWindow> shownOverlaidWindows = new ArrayList<SlidingWindow>();
        // With no shown windows there is nothing to animate, and every window being hidden is
        // handled at once.
        if(allShownSlidingWindows.isEmpty())
        {
          forceDestroyWindowsBeingHidden(allShownSlidingWindows, finalWindowsBeingHidden);          
        }
        else
        {
          ArrayList<Animator> animations = new ArrayList<Animator>();
          // split the shown windows into pinned and overlaid ones
          for (SlidingWindow slidingWindow : allShownSlidingWindows)
          {
            // Windows whose style is neither pinned nor overlaid are dropped from this layout
            // pass.
            if ("pinned".equals(slidingWindow.getLastUsedOptions().getStyle()))
            {
              shownPinnedWindows.add(slidingWindow);
            }
            else if ("overlaid".equals(slidingWindow.getLastUsedOptions().getStyle()))
            {
              shownOverlaidWindows.add(slidingWindow);
            }
          }
          // Pinned windows come first so their sizes accumulate into newTabMargins. Overlaid
          // windows come after, oldest first, so the newest overlaid window is brought to front
          // last and ends up on top.
          allShownSlidingWindows = shownPinnedWindows;
          
          // sort the list of shown and overlaid windows by time shown so that
          // older windows will be added in first followed by newer windows
          Collections.sort(shownOverlaidWindows, new Comparator<SlidingWindow>()
          {
            public int compare(SlidingWindow a, SlidingWindow b)
            {
              return Long.valueOf(a.getLastShownTime()).compareTo(Long.valueOf(b.getLastShownTime()));
            }
          });
          allShownSlidingWindows.addAll(shownOverlaidWindows);

          // Target margins for the main window content, one edge per pinned direction, built up as
          // pinned windows are laid out. Assumes the main content's layout params are
          // MarginLayoutParams.
          Rect newTabMargins = new Rect(0, 0, 0, 0);
          final ViewGroup.MarginLayoutParams tabParams =
            (ViewGroup.MarginLayoutParams)container.getMainWindowContent().getLayoutParams();
          for (SlidingWindow slidingWindow : allShownSlidingWindows)
          {
            boolean isPinned =
              "pinned".equals(slidingWindow.getLastUsedOptions().getStyle());
            int calculatedDimension = slidingWindow.sizeInContainer(container);
            View rootFrame = slidingWindow.getFrameLayout();
            
            //fetch direction to use (0 top, 1 bottom, 2 left, 3 right;
            //5 and 6 depend on the layout direction)
            int parsedDirection = slidingWindow.getLastUsedOptions().getParsedDirection();
            boolean isRtl = container.getDirectionUtil().isLayoutDirectionRtl();
            // 5 and 6 are start and end edges: in left-to-right layouts 5 maps to left and 6 to
            // right, and in right-to-left layouts the other way round.
            if(parsedDirection == 5)
              parsedDirection = isRtl ? 3 : 2;
            else if(parsedDirection == 6)
              parsedDirection = isRtl ? 2 : 3;
              
            switch (parsedDirection)
            {
              case 0: //top
              {
                height = calculatedDimension;
                params =
                  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                  height);
                // Only a pinned window that is staying on screen reserves space. It takes the left
                // and right margins of pinned side windows laid out before it, and records its
                // height as the main content's top margin.
                if(isPinned && !slidingWindow.isAnimatingOffscreen())
                {
                  if((newTabMargins.left > 0) || (newTabMargins.right > 0))
                      ((RelativeLayout.LayoutParams)params).setMargins(newTabMargins.left, 0,
                                                                       newTabMargins.right, 0);
                  newTabMargins.top = calculatedDimension;
                }
                rootFrame.setLayoutParams(params);

                boolean offscreen = slidingWindow.isAnimatingOffscreen();
                // A window being shown jumps straight to its off-screen spot with no animation;
                // the next pass slides it in. A window being hidden animates out to the same spot.
                // For a 300-pixel top window, hiding animates translationY from 0 to -300.
                if (offscreen)
                {
                  if(windowsBeingShownList.contains(slidingWindow))
                  {
                    //handle shown item
                    if (rootFrame.getTranslationY() != -height)
                    {
                      rootFrame.setTranslationY(-height);
                    }
                    FeatureUtil.setVisibility(rootFrame, View.VISIBLE);
                    slidingWindow.setAnimatingOffscreen(false);
                  }
                  else if (rootFrame.getTranslationY() != -height)
                  {
                    animations.add(ObjectAnimator.ofFloat(rootFrame, "translationY", -height));
                  }
                }
                else if (rootFrame.getTranslationY() != 0)
                {
                  animations.add(ObjectAnimator.ofFloat(rootFrame, "translationY", 0));
                }
                rootFrame.requestLayout();
              }
                break;

              case 1: //bottom
              {
                height = calculatedDimension;
                params =
                  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                  height);
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Same as the top case, mirrored: the frame is aligned to the parent bottom and
                // its height becomes the bottom margin.
                if(isPinned && !slidingWindow.isAnimatingOffscreen())
                {
                  if((newTabMargins.left > 0) || (newTabMargins.right > 0))
                    ((RelativeLayout.LayoutParams)params).setMargins(newTabMargins.left, 0,
                                                                     newTabMargins.right, 0);
                  newTabMargins.bottom = calculatedDimension;
                }
                rootFrame.setLayoutParams(params);

                boolean offscreen = slidingWindow.isAnimatingOffscreen();
                if (offscreen)
                {
                  if(windowsBeingShownList.contains(slidingWindow))
                  {
                    //handle shown item
                    if (rootFrame.getTranslationY() != height)
                    {
                      rootFrame.setTranslationY(height);
                    }
                    FeatureUtil.setVisibility(rootFrame, View.VISIBLE);
                    slidingWindow.setAnimatingOffscreen(false);
                  }
                  else if (rootFrame.getTranslationY() != height)
                  {
                    animations.add(ObjectAnimator.ofFloat(rootFrame, "translationY", height));
                  }
                }
                else if (rootFrame.getTranslationY() != 0)
                {
                  animations.add(ObjectAnimator.ofFloat(rootFrame, "translationY", 0));
                }
                rootFrame.requestLayout();
              }
                break;

              case 2: //left
              {
                int width = calculatedDimension;
                params =
                  new RelativeLayout.LayoutParams(width,
                                                  RelativeLayout.LayoutParams.MATCH_PARENT);
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Side windows take the top and bottom margins of pinned top and bottom windows
                // laid out before them, and record their width as the left margin.
                if(isPinned && !slidingWindow.isAnimatingOffscreen())
                {
                  if((newTabMargins.top > 0) || (newTabMargins.bottom > 0))
                    ((RelativeLayout.LayoutParams)params).setMargins(0, newTabMargins.top,
                                                                     0, newTabMargins.bottom);
                  newTabMargins.left = calculatedDimension;
                }
                rootFrame.setLayoutParams(params);

                boolean offscreen = slidingWindow.isAnimatingOffscreen();
                if (offscreen)
                {
                  if(windowsBeingShownList.contains(slidingWindow))
                  {
                    //handle shown item
                    if (rootFrame.getTranslationX() != -width)
                    {
                      rootFrame.setTranslationX(-width);
                    }
                    FeatureUtil.setVisibility(rootFrame, View.VISIBLE);
                    slidingWindow.setAnimatingOffscreen(false);
                  }
                  else if (rootFrame.getTranslationX() != -width)
                  {
                    animations.add(ObjectAnimator.ofFloat(rootFrame, "translationX", -width));
                  }
                }
                else if (rootFrame.getTranslationX() != 0)
                {
                  animations.add(ObjectAnimator.ofFloat(rootFrame, "translationX", 0));
                }
                rootFrame.requestLayout();
              }
                break;

              case 3: //right
              {
                int width = calculatedDimension;
                params =
                  new RelativeLayout.LayoutParams(width,
                                                  RelativeLayout.LayoutParams.MATCH_PARENT);
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Mirror of the left case: the width becomes the right margin, and the off-screen
                // position is plus the width.
                if(isPinned && !slidingWindow.isAnimatingOffscreen())
                {
                  if((newTabMargins.top > 0) || (newTabMargins.bottom > 0))
                    ((RelativeLayout.LayoutParams)params).setMargins(0, newTabMargins.top,
                                                                     0, newTabMargins.bottom);
                  newTabMargins.right = calculatedDimension;
                }
                rootFrame.setLayoutParams(params);

                boolean offscreen = slidingWindow.isAnimatingOffscreen();
                if (offscreen)
                {
                  if(windowsBeingShownList.contains(slidingWindow))
                  {
                    //handle shown item
                    if (rootFrame.getTranslationX() != width)
                    {
                      rootFrame.setTranslationX(width);
                    }
                    FeatureUtil.setVisibility(rootFrame, View.VISIBLE);
                    slidingWindow.setAnimatingOffscreen(false);
                  }
                  else if (rootFrame.getTranslationX() != width)
                  {
                    animations.add(ObjectAnimator.ofFloat(rootFrame, "translationX", width));
                  }
                }
                else if (rootFrame.getTranslationX() != 0)
                {
                  animations.add(ObjectAnimator.ofFloat(rootFrame, "translationX", 0));
                }
                rootFrame.requestLayout();              
              }
            }
            // Overlaid windows on screen are raised over the main content; because they are
            // visited oldest first, the newest ends up on top.
            if(!isPinned && !slidingWindow.isAnimatingOffscreen())
            {
              rootFrame.bringToFront();
            }
          } // end for

          // add animations for the default webview
          final List<SlidingWindow> finalShownSlidingWindows = allShownSlidingWindows;
          // The margin animators join the same set, so the main content resizes in step with the
          // sliding windows.
          animations.addAll(SlidingWindowMover.buildTabLayoutMarginAnimations(tabParams,
                                                                              newTabMargins,
                                                                              container));
          if(animations.size() > 0)
          {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(durationToAnimateChanges);
            animatorSet.playTogether(animations);
            
            // All animators in the set share one duration and start together, so the end of the
            // first one stands for the end of the whole set. The listener is added before start(),
            // since a zero duration ends the set within start().
            animations.get(0).addListener(new Animator.AnimatorListener()
            {
              @Override
              public void onAnimationStart(Animator animation)
              {
              }

              @Override
              public void onAnimationEnd(Animator animation)
              {
                for(SlidingWindow window : finalShownSlidingWindows)
                {
                  // A window still in the show state is never detached here. Others are offered to
                  // hideOffscreenWindow, which acts only on windows flagged offscreen. With a null
                  // hidden list every such window qualifies; otherwise only those named.
                  if(window.getAnimatingState() != SlidingWindow.ANIMATION_SHOW  &&
                     (finalWindowsBeingHidden == null || finalWindowsBeingHidden.contains(window)))
                  {
                    SlidingWindowMover.hideOffscreenWindow(window);                  
                  }
                  SlidingWindowMover.bringWebViewsToFront(window.getFrameLayout());
                  window.setAnimatingState(0);
                }                
                // Then handles hidden windows that were not part of this layout, such as a window
                // already flagged offscreen and waiting only for its destroy reply.
                forceDestroyWindowsBeingHidden(finalShownSlidingWindows, finalWindowsBeingHidden);
                SlidingWindowMover.bringWebViewsToFront(container.getTabLayout());
              }

              @Override
              public void onAnimationCancel(Animator animation)
              {
              }

              @Override
              public void onAnimationRepeat(Animator animation)
              {
              }
            });
            animatorSet.start();
          }
          else
          {
            // No position or margin changed, so there is nothing to wait for; the null shown list
            // makes every window being hidden be handled at once.
            forceDestroyWindowsBeingHidden(null, finalWindowsBeingHidden);
          }
        } // end else

      } // end run method
    });
  }
  
  //destroy the windows being hidden here as there may be hide animations, these windows 
  //should not be visible until all animations are done
  private static void forceDestroyWindowsBeingHidden(List<SlidingWindow> shownSlidingWindows, 
                                                     List<SlidingWindow> windowsBeingHidden)
  {
    // Skips windows that were in the shown list, since the end listener has already handled them.
    // For each other window, if hideOffscreenWindow does not act, a pending destroy request is
    // still completed so the caller always gets its reply.
    if(windowsBeingHidden != null)
    {
      for(SlidingWindow windowBeingHidden : windowsBeingHidden)
      {
        if(shownSlidingWindows == null ||
           !shownSlidingWindows.contains(windowBeingHidden))
        {
          if(!hideOffscreenWindow(windowBeingHidden))
          {
            CallbackContext callbackContext = 
              windowBeingHidden.getDestroyCallbackContext();
            if (callbackContext != null)
            {
              //destroy SlidingWindow after the hide animation is done
              destroy(windowBeingHidden.getWindowIdentifier());
              callbackContext.success("true");
              windowBeingHidden.setDestroyCallbackContext(null);
            }
          }
        }
      }
    }
  }
  
  /**
   * Both the springboard frame and the tab layout move by the springboard size along X. In
   * left-to-right layouts they start at minus the size, in right-to-left at plus the size; showing
   * ends at 0 and hiding ends back at the start. For a 400-pixel springboard in a left-to-right
   * layout, show goes from -400 to 0 and hide from 0 to -400.
   */
  private void slideSpringboardOnUIThread(final Container container, final boolean isShow)
  {
    container.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        final LinearLayout mainContent = container.getMainWindowContent();
        final LinearLayout tabLayout = container.getTabLayout();
        final ViewGroup rootFrame = m_window.getFrameLayout();
        
        int slidingSize = _getSpringboardSize(container, m_options);
        boolean isRtl = container.getDirectionUtil().isLayoutDirectionRtl();
        int mainWidth = mainContent.getWidth();

        int startingX = isRtl ? slidingSize : -slidingSize;
        final int endingX = isShow ? 0 : startingX;

        if(isShow)
        {
          // Both views are placed at the start offset before layout so the first drawn frame is
          // already off screen. The tab layout's width is fixed to the current main width so it
          // keeps its size while it is pushed aside.
          rootFrame.setTranslationX(startingX);
          tabLayout.setTranslationX(startingX);

          tabLayout.setLayoutParams(new LinearLayout.LayoutParams(mainWidth,
                                                                  LinearLayout.LayoutParams.MATCH_PARENT));
          rootFrame.setLayoutParams(new LinearLayout.LayoutParams(slidingSize,
                                                                  LinearLayout.LayoutParams.MATCH_PARENT));

          ViewParent parent = rootFrame.getParent();
          if (parent != mainContent)
          {
            FeatureUtil.removeViewFromParent(parent, rootFrame);
            // Index 0 puts the springboard ahead of the tab layout inside the main content.
            mainContent.addView(rootFrame, 0);
          }
          m_window.setAnimatingOffscreen(false);
        }
        else
        {
          tabLayout.setLayoutParams(new LinearLayout.LayoutParams(mainWidth,
                                                                  LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The clipped size is set on both show and hide, so it always matches the springboard
        // width being animated.
        mainContent.requestLayout();
        rootFrame.requestLayout();
        m_window.setClippedSize(slidingSize);

        moveSpringboard(container, tabLayout, rootFrame, isShow, endingX);
      }
    });
  }

  /**
   * A duration under 1 ms skips the animator and runs the start hook, the final translation and
   * the end hook synchronously, in the same order the animated path follows.
   */
  private void moveSpringboard(final Container container, LinearLayout tabLayout, ViewGroup slidingRootFrame, 
                               final boolean isShow, final int endingX)
  {
    final long duration = m_options.getDuration();
    if (duration < 1)
    {
      onSpringboardAnimationStart(container, isShow);
      tabLayout.setTranslationX(endingX);
      slidingRootFrame.setTranslationX(endingX);
      onSpringboardAnimationEnd(container, isShow);
    }
    else
    {
      AnimatorSet animSet = new AnimatorSet();
      ArrayList<Animator> anims = new ArrayList<Animator>();
      animSet.setDuration(duration);
  
      ObjectAnimator anim = ObjectAnimator.ofFloat(tabLayout, "translationX", endingX);
      anims.add(anim);
      anim = ObjectAnimator.ofFloat(slidingRootFrame, "translationX", endingX);
      anims.add(anim);

      // Unlike layoutSlidingWindows, the listener sits on the whole set, so the end hook runs once
      // both translations are done.
      animSet.addListener(new Animator.AnimatorListener()
      {
        @Override
        public void onAnimationStart(Animator animation)
        {
          onSpringboardAnimationStart(container, isShow);
        }
        
        @Override
        public void onAnimationRepeat(Animator animation)
        {
        }
        
        @Override
        public void onAnimationEnd(Animator animation)
        {
          onSpringboardAnimationEnd(container, isShow);
        }
        
        @Override
        public void onAnimationCancel(Animator animation)
        {
        }
      });
      
      animSet.playTogether(anims);
      animSet.start();
    }
  }
  
  /**
   * Raised at the start only when showing, so the sliding-in springboard's WebViews draw above
   * their siblings while they move.
   */
  private void onSpringboardAnimationStart(final Container container, final boolean isShow)
  {
    if(isShow)
      bringWebViewsToFront(m_window.getFrameLayout());    
  }
  
  /**
   * After hiding, the frame is detached and the tab layout goes back to full width at translation
   * 0. The last shown time is reset to 0 so the next show re-attaches, and the feature is
   * deactivated. The animating state is cleared in both directions, which lets a deferred destroy
   * proceed.
   */
  private void onSpringboardAnimationEnd(final Container container, final boolean isShow)
  {
    LinearLayout tabLayout = container.getTabLayout();
    View rootFrame = m_window.getFrameLayout();
    if(isShow)
    {
      //bring the web views of the springboard (framelayout and tabLayout) to the front
      bringWebViewsToFront(tabLayout);
      bringWebViewsToFront(rootFrame);                
    }
    else
    {
      FeatureUtil.removeViewFromParent(rootFrame);
      m_window.setLastShownTime(0);
      LinearLayout mainWindowContent = container.getMainWindowContent();
      tabLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                              LinearLayout.LayoutParams.MATCH_PARENT));
      tabLayout.requestLayout();
      mainWindowContent.requestLayout();
      tabLayout.setTranslationX(0);
      //bring the web views of tabLayout and the main window content to the front
      bringWebViewsToFront(tabLayout);
      bringWebViewsToFront(mainWindowContent);

      activateOrDeactivateSlidingWindow(m_window.fid, false);

      m_window.setAnimatingOffscreen(false);
    }
    
    m_window.setAnimatingState(0);
  }

  /**
   * Walks the given view hierarchy and brings every WebView found to the front
   * of its parent.
   * 
   * @param child
   */
  private static void bringWebViewsToFront(View child)
  {
    // Depth-first: a WebView is raised within its own parent and its children are not visited. A
    // null view matches neither branch and is ignored.
    if (child instanceof WebView)
    {
      WebView wv = ((WebView)child);      
      wv.bringToFront();
    }
    else if (child instanceof ViewGroup)
    {
      ViewGroup vg = ((ViewGroup)child);
      int n = vg.getChildCount();
      for (int i = 0; i < n; i++)
      {
        bringWebViewsToFront(vg.getChildAt(i));
      }
    }
  }

  /**
   * Returns one ValueAnimator per edge whose current margin differs from its target, so it is
   * empty when nothing changes. newTabParams is the same object as tabParams. Each update writes
   * only its own edge and reads the others as they are at that moment, so animators for different
   * edges running together combine. A top margin going from 0 to 300 yields one animator.
   */
  private static ArrayList<Animator> buildTabLayoutMarginAnimations(final ViewGroup.MarginLayoutParams tabParams,
                                                                    Rect newTabMargins, 
                                                                    final Container container)
  {
    //set the main margin for width of sliding window with its direction
    //so that other components can resize to use remaining area
    ArrayList<Animator> animations = new ArrayList<Animator>();
    final ViewGroup.MarginLayoutParams newTabParams = tabParams;
    if (tabParams.topMargin != newTabMargins.top)
    {
      ValueAnimator anim = ValueAnimator.ofInt(tabParams.topMargin, 
                                               newTabMargins.top);
      anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
        public void onAnimationUpdate(ValueAnimator valueAnimator)
        {
          int val = (Integer)valueAnimator.getAnimatedValue();
          newTabParams.setMargins(newTabParams.leftMargin, val,  
                                  newTabParams.rightMargin, newTabParams.bottomMargin);
          container.getMainWindowContent().setLayoutParams(newTabParams);
          container.getMainWindowContent().requestLayout();
        }
      });
      animations.add(anim);
    }
    if (tabParams.leftMargin != newTabMargins.left)
    {
      ValueAnimator anim = ValueAnimator.ofInt(tabParams.leftMargin, 
                                               newTabMargins.left);
      anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
        public void onAnimationUpdate(ValueAnimator valueAnimator)
        {
          int val = (Integer)valueAnimator.getAnimatedValue();
          newTabParams.setMargins(val, newTabParams.topMargin, 
                                  newTabParams.rightMargin, newTabParams.bottomMargin);
          container.getMainWindowContent().setLayoutParams(newTabParams);
          container.getMainWindowContent().requestLayout();
        }
      });
      animations.add(anim);
    }
    if (tabParams.rightMargin != newTabMargins.right)
    {
      ValueAnimator anim = ValueAnimator.ofInt(tabParams.rightMargin, 
                                               newTabMargins.right);
      anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
        public void onAnimationUpdate(ValueAnimator valueAnimator)
        {
          int val = (Integer)valueAnimator.getAnimatedValue();
          newTabParams.setMargins(newTabParams.leftMargin, newTabParams.topMargin, 
                                  val, newTabParams.bottomMargin);
          container.getMainWindowContent().setLayoutParams(newTabParams);
          container.getMainWindowContent().requestLayout();
        }
      });
      animations.add(anim);
    }
    if (tabParams.bottomMargin != newTabMargins.bottom)
    {
      ValueAnimator anim = ValueAnimator.ofInt(tabParams.bottomMargin, 
                                               newTabMargins.bottom);
      anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
        public void onAnimationUpdate(ValueAnimator valueAnimator)
        {
          int val = (Integer)valueAnimator.getAnimatedValue();
          newTabParams.setMargins(newTabParams.leftMargin, newTabParams.topMargin, 
                                  newTabParams.rightMargin, val);
          container.getMainWindowContent().setLayoutParams(newTabParams);
          container.getMainWindowContent().requestLayout();
        }
      });
      animations.add(anim);
    }
    return animations;
  }

  /**
   * Width is clamped to the display width; a non-pixel size mode fills the whole width.
   */
  private static int _getSpringboardSize(Container container, SlidingWindowOptions options)
  {
    int sizePx = getSizePx(options);
    int maxSize = _getDisplayWidth(container);
    return getSize(container, sizePx, maxSize);
  }
  
  /**
   * The default display's width in pixels, measured in the current orientation, which is why
   * onConfigurationChanged reads it again.
   */
  private static int _getDisplayWidth(Container container)
  {
    Display display = container.getWindowManager().getDefaultDisplay();
    return display.getWidth();
  }

  /**
   * Looks up the feature's fragment; if it is not an AdfPhoneGapFragment, no content state is set.
   */
  private static void _setContentState(String fid, int contentState)
  {
    FragmentActivityManager fam =
      Container.getContainer().getFragmentActivityManager();
    Fragment f = fam.getFragment(fid);
    if (f instanceof AdfPhoneGapFragment)
      _setContentState((AdfPhoneGapFragment) f, contentState);
  }  
  
  private static void _setContentState(AdfPhoneGapFragment f, int contentState)
  {
    f.setContentState(contentState);
  }

  /**
   * The attach comes first because a nonzero last shown time is what marks the window as shown to
   * getShownSlidingWindows and to the later steps of attachAndSlide.
   */
  private static void _prepareForShow(SlidingWindow slidingWindow)
  {
    attachWindowToFeature(slidingWindow);
    slidingWindow.setLastShownTime(System.currentTimeMillis());
  }
}
