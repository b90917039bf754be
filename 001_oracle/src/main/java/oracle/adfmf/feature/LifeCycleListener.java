package oracle.adfmf.feature;

/**
 * <code>LifeCycleListener</code> is implemented by all classes that can
 * receive lifecycle events.
 */
public interface LifeCycleListener
{
  /**
   * Every listener must handle these two events. Init and cleanup come only through the extending
   * interface.
   */
  void activate();
  void deactivate();
}
