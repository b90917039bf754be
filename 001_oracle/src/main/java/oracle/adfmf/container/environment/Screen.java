/*
 * Holds the screen metrics the container reports: full width and height, available width and
 * height, and a scale factor, each set and read through plain accessors.
 */
package oracle.adfmf.container.environment;

/**
 * The container's screen as the embedded side sees it (a bean sent with environment updates).
 */
public class Screen
{
  private int m_width;
  private int m_height;
  private int m_availableWidth;
  private int m_availableHeight;
  /**
   * Every field reads 0 until its setter is called, including the scale.
   */
  private float m_scale;

  public int getWidth()
  {
    return m_width;
  }

  public void setWidth(int width)
  {
    m_width = width;
  }

  public int getHeight()
  {
    return m_height;
  }

  public void setHeight(int height)
  {
    m_height = height;
  }

  public int getAvailableWidth()
  {
    return m_availableWidth;
  }

  public void setAvailableWidth(int availableWidth)
  {
    m_availableWidth = availableWidth;
  }

  public int getAvailableHeight()
  {
    return m_availableHeight;
  }

  public void setAvailableHeight(int availableHeight)
  {
    m_availableHeight = availableHeight;
  }

  public float getScale()
  {
    return m_scale;
  }

  public void setScale(float scale)
  {
    m_scale = scale;
  }
}
