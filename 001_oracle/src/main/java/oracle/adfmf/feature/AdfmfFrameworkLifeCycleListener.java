/*
 * Adds init and cleanup calls to the activate and deactivate events of LifeCycleListener.
 */
package oracle.adfmf.feature;

public interface AdfmfFrameworkLifeCycleListener extends LifeCycleListener
{
  void init();

  void cleanup();
}
