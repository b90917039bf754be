package oracle.adfmf.phonegap;

/**
 * How a sliding window is shown: the edge it slides from, whether it pushes the main content
 * aside ("pinned") or covers it ("overlaid"), its size and the animation's duration.
 * <p>
 * Directions parse to 0 top, 1 bottom, 2 left, 3 right, 5 start and 6 end (start and end follow
 * the layout direction); anything else is start. A size is pixels ("200" or "200px", size mode
 * 1), a percentage of the container ("50%", size mode 2) or, when missing or unreadable, the
 * container's full extent (size mode 0). Any style but "pinned" is "overlaid".
 */
public class SlidingWindowOptions
{
  public static final int SIZE_MODE_FULL = 0;
  public static final int SIZE_MODE_PIXELS = 1;
  public static final int SIZE_MODE_PERCENT = 2;

  public SlidingWindowOptions(String direction, String style, String size, long duration)
  {
    m_parsedDirection = parseDirection(direction);
    m_style = "pinned".equalsIgnoreCase(style) ? "pinned" : "overlaid";
    m_duration = Math.max(0L, duration);

    String text = (size == null) ? "" : size.trim().toLowerCase();
    int mode = SIZE_MODE_PIXELS;
    if (text.endsWith("%"))
    {
      mode = SIZE_MODE_PERCENT;
      text = text.substring(0, text.length() - 1).trim();
    }
    else if (text.endsWith("px"))
      text = text.substring(0, text.length() - 2).trim();
    int value;
    try
    {
      value = Integer.parseInt(text);
    }
    catch (NumberFormatException e)
    {
      value = 0;
      mode = SIZE_MODE_FULL;
    }
    m_sizeMode = mode;
    m_size = String.valueOf(value);
  }

  public int getParsedDirection()
  {
    return m_parsedDirection;
  }

  public String getStyle()
  {
    return m_style;
  }

  public int getSizeMode()
  {
    return m_sizeMode;
  }

  /** The size's number, in the unit of the size mode. */
  public String getSize()
  {
    return m_size;
  }

  public long getDuration()
  {
    return m_duration;
  }

  private static int parseDirection(String direction)
  {
    String d = (direction == null) ? "" : direction.trim().toLowerCase();
    switch (d)
    {
      case "top":
        return 0;
      case "bottom":
        return 1;
      case "left":
        return 2;
      case "right":
        return 3;
      case "end":
        return 6;
      default:
        return 5;
    }
  }

  private final int m_parsedDirection;
  private final String m_style;
  private final int m_sizeMode;
  private final String m_size;
  private final long m_duration;
}
