package oracle.adfmf.application;

/**
 * The application's lifecycle listener, named in the app metadata: the embedded framework calls
 * start() once at launch, activate()/deactivate() as the app comes to and leaves the foreground,
 * and stop() before it ends.
 */
public interface LifeCycleListener
{
  void start();

  void stop();

  void activate();

  void deactivate();
}
