package oracle.adfmf.util;

/**
 * A model of numbered states, each with a name and the name of the method that belongs to it.
 * Subclasses decide which transitions are allowed.
 */
public abstract class BasicStateModel
{
  protected final String[] m_stateNames;
  protected final String[] m_methodNames;

  protected BasicStateModel(String[] stateNames, String[] methodNames,
                            StateModelCreationListener creationListener)
  {
    m_stateNames = stateNames;
    m_methodNames = methodNames;
    if (creationListener != null)
    {
      creationListener.stateModelCreated(this);
    }
  }

  /** Whether the model may move from its current state to toState. */
  protected abstract boolean validTransition(int toState);
}
