package oracle.adfmf.test;

import oracle.adfmf.Container;

/**
 * The container's hook for a test-automation framework: started once the container's data is
 * installed, shut down when the container is destroyed. No automation framework ships with the
 * application, so starting it only records that the hook is live.
 */
public class TestUtil
{
  private final Container m_container;
  private volatile boolean m_started;

  TestUtil(Container container)
  {
    m_container = container;
  }

  public void initializeTestFramework()
  {
    m_started = true;
  }

  public void shutdownTestFramework()
  {
    m_started = false;
  }
}
