package oracle.adfmf.util;

/**
 * A model of numbered states, each with a name and the name of the method that belongs to it.
 * Subclasses decide which transitions are allowed.
 */
public abstract class BasicStateModel
{
  private final String[] m_stateNames;
  private final String[] m_methodNames;
  private int m_currentState = -1;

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

  /** Moves to toState when the transition is valid; returns whether it moved. */
  public synchronized boolean transition(int toState)
  {
    if (!validTransition(toState))
    {
      return false;
    }
    m_currentState = toState;
    return true;
  }

  /** The current state, -1 before the first transition. */
  public synchronized int getCurrentState()
  {
    return m_currentState;
  }

  public String getStateName(int state)
  {
    return m_stateNames[state];
  }

  public String getMethodName(int state)
  {
    return m_methodNames[state];
  }
}
