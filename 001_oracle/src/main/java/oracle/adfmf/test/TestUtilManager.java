package oracle.adfmf.test;

import oracle.adfmf.Container;

/**
 * Creates the test-automation hook of a container.
 */
public class TestUtilManager
{
  public static TestUtil initializeTestUtil(Container container)
  {
    return new TestUtil();
  }
}
