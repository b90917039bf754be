/*
 * Defines the feature life cycle states 0 to 6 as a state model. Each state code is paired with
 * the state name and the lifecycle method name at the same index of two parallel arrays.
 */
package oracle.adfmf.feature;

import oracle.adfmf.util.BasicStateModel;
import oracle.adfmf.util.StateModelCreationListener;

public class LifeCycleStateModel extends BasicStateModel
{
    // Method-related life cycle states
    public static final int INITIALIZATION = 0;
    public static final int PRE_ACTIVATE = INITIALIZATION + 1;
    public static final int ACTIVATE = PRE_ACTIVATE+1;
    public static final int DEACTIVATE = ACTIVATE+1;
    public static final int CLEAN_UP = DEACTIVATE+1;
    public static final int BEFORE_RESTART = CLEAN_UP+1;
    public static final int AFTER_RESTART = BEFORE_RESTART+1;
    /**
     * Not accepted by validTransition, which only allows the indexes of the name arrays.
     */
    public static final int ANY_STATE = -1;
    public static final String[] FEATURE_LIFECYCLE_STATE_NAMES = {
        "INITIALIZATION", "PRE_ACTIVATE", "ACTIVATE", "DEACTIVATE", "CLEAN_UP",
        "BEFORE_RESTART", "AFTER_RESTART" };
	
    public static final String[] FEATURE_LIFECYCLE_METHOD_NAMES = 
        { "init", "preActivate", "activate", "deactivate", "cleanup",
          "beforeRestart", "afterRestart" };
 
    public LifeCycleStateModel() {
        this(null);
    }
    
    public LifeCycleStateModel ( StateModelCreationListener creationListener ) {
        super( FEATURE_LIFECYCLE_STATE_NAMES, 
               FEATURE_LIFECYCLE_METHOD_NAMES,
               creationListener);
    }
    
    protected boolean validTransition(int toState) {
        // Accepts 0 to 6; for example, 7 or ANY_STATE gives false.
        return (toState > -1 && toState < FEATURE_LIFECYCLE_STATE_NAMES.length);
    }
}
