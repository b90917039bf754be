package oracle.adfmf.test;

/**
 * The container's hook for a test-automation framework: started once the container's data is
 * installed, shut down when the container is destroyed. No automation framework ships with the
 * application, so there is nothing to start or shut down.
 */
public class TestUtil
{
  TestUtil()
  {
  }

  public void initializeTestFramework()
  {
  }

  public void shutdownTestFramework()
  {
  }
}
