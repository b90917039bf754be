package oracle.adfmf.phonegap;

import oracle.adfmf.framework.ApplicationInformation;

/**
 * The sliding-window options of the application's springboard: it slides in from the start edge,
 * pushing the main content, as wide as the application information says (the full width when no
 * width is set), animated only when the application asks for it.
 */
public class SpringboardOptions
{
  /** Duration of an animated springboard slide, in milliseconds. */
  public static final long ANIMATION_DURATION = 250L;

  /**
   * @param show whether the options are for showing the springboard; hiding reuses the options
   * of the last show, so both get the same options.
   */
  public static SlidingWindowOptions createOptions(ApplicationInformation ai, boolean show)
  {
    int width = ai.getSpringboardWidth();
    String size = (width > 0) ? String.valueOf(width) : null;
    long duration = ai.isAnimateSpringboard() ? ANIMATION_DURATION : 0L;
    return new SlidingWindowOptions("start", "pinned", size, duration);
  }
}
