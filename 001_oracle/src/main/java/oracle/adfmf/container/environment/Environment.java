package oracle.adfmf.container.environment;

/**
 * The device environment handed to the embedded side with application state switches: screen,
 * network status and the active directory.
 */
public class Environment
{
  private Screen m_screen;
  private String m_networkStatus;
  private String m_activeDirectory;

  public Screen getScreen()
  {
    return m_screen;
  }

  public void setScreen(Screen screen)
  {
    m_screen = screen;
  }

  public String getNetworkStatus()
  {
    return m_networkStatus;
  }

  public void setNetworkStatus(String networkStatus)
  {
    m_networkStatus = networkStatus;
  }

  public String getActiveDirectory()
  {
    return m_activeDirectory;
  }

  public void setActiveDirectory(String activeDirectory)
  {
    m_activeDirectory = activeDirectory;
  }
}
