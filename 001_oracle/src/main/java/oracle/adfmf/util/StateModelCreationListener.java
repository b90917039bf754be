package oracle.adfmf.util;

/**
 * Told when a state model has been created.
 */
public interface StateModelCreationListener
{
  void stateModelCreated(BasicStateModel model);
}
