package oracle.adfmf.phonegap.slidingwindow;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicLong;

import oracle.adfmf.Container;
import oracle.adfmf.phonegap.SlidingWindowOptions;
import oracle.adfmf.ui.ClippedFrameLayout;
import oracle.adfmf.util.Utility;

import org.apache.cordova.CallbackContext;

/**
 * One sliding window: a feature's root frame that SlidingWindowMover slides over or beside the
 * main content. A window counts as showing once it has been shown (last shown time above 0) and
 * is not on its way offscreen.
 */
public class SlidingWindow
{
  /** Animating state while the window slides in. */
  public static final int ANIMATION_SHOW = 1;
  /** Animating state while the window slides out. */
  public static final int ANIMATION_HIDE = 2;

  public SlidingWindow(String fid)
  {
    this.fid = fid;
    m_windowIdentifier = "slidingWindow" + s_nextId.incrementAndGet();
  }

  public String getFid()
  {
    return fid;
  }

  public String getWindowIdentifier()
  {
    return m_windowIdentifier;
  }

  public synchronized long getLastShownTime()
  {
    return m_lastShownTime;
  }

  public synchronized void setLastShownTime(long lastShownTime)
  {
    m_lastShownTime = lastShownTime;
  }

  public boolean isSpringboardWindow()
  {
    return Utility.isSpringboardFeature(fid);
  }

  public ClippedFrameLayout getFrameLayout()
  {
    return m_frameLayout;
  }

  public void setFrameLayout(ClippedFrameLayout frameLayout)
  {
    m_frameLayout = frameLayout;
  }

  public void setClippedSize(int clippedSize)
  {
    if (m_frameLayout != null)
      m_frameLayout.setClippedSize(clippedSize);
  }

  public boolean isAnimating()
  {
    return m_animatingState != 0;
  }

  public synchronized boolean isShowing()
  {
    return m_lastShownTime > 0 && !m_animatingOffscreen;
  }

  public synchronized boolean isAnimatingOffscreen()
  {
    return m_animatingOffscreen;
  }

  public synchronized void setAnimatingOffscreen(boolean animatingOffscreen)
  {
    m_animatingOffscreen = animatingOffscreen;
  }

  public SlidingWindowOptions getLastUsedOptions()
  {
    return m_lastUsedOptions;
  }

  public void setLastUsedOptions(SlidingWindowOptions lastUsedOptions)
  {
    m_lastUsedOptions = lastUsedOptions;
  }

  public int getContentState()
  {
    return m_contentState;
  }

  public void setContentState(int contentState)
  {
    m_contentState = contentState;
  }

  public int getAnimatingState()
  {
    return m_animatingState;
  }

  public void setAnimatingState(int animatingState)
  {
    m_animatingState = animatingState;
  }

  public CallbackContext getDestroyCallbackContext()
  {
    return m_destroyCallbackContext;
  }

  public void setDestroyCallbackContext(CallbackContext destroyCallbackContext)
  {
    m_destroyCallbackContext = destroyCallbackContext;
  }

  /**
   * The window's extent in pixels along its sliding axis (height for top and bottom, else
   * width): the last used options' size, taken against the container's sliding-window area.
   * Pixel sizes are capped at that area; a percentage is a share of it; no size fills it.
   */
  public int sizeInContainer(Container container)
  {
    SlidingWindowOptions options = m_lastUsedOptions;
    int direction = (options != null) ? options.getParsedDirection() : 5;
    boolean vertical = (direction == 0 || direction == 1);
    ViewGroup area = container.getSlidingWindowLayout();
    int extent = (area != null) ? (vertical ? area.getHeight() : area.getWidth()) : 0;
    if (extent <= 0)
    {
      DisplayMetrics metrics = container.getResources().getDisplayMetrics();
      extent = vertical ? metrics.heightPixels : metrics.widthPixels;
    }
    if (options == null)
      return extent;
    int size = Integer.parseInt(options.getSize());
    switch (options.getSizeMode())
    {
      case SlidingWindowOptions.SIZE_MODE_PIXELS:
        return (size > 0 && size < extent) ? size : extent;
      case SlidingWindowOptions.SIZE_MODE_PERCENT:
        return (int)((long)extent * Math.min(Math.max(size, 0), 100) / 100);
      default:
        return extent;
    }
  }

  private static final AtomicLong s_nextId = new AtomicLong();

  final String fid;
  private final String m_windowIdentifier;
  private long m_lastShownTime;
  private boolean m_animatingOffscreen;
  private ClippedFrameLayout m_frameLayout;
  private SlidingWindowOptions m_lastUsedOptions;
  private int m_contentState;
  private volatile int m_animatingState;
  private CallbackContext m_destroyCallbackContext;
}
