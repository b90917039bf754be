package oracle.adfmf.framework;

import oracle.adfmf.Constants;
import oracle.adfmf.feature.LifeCycleStateModel;

/**
 * The native side's context of a feature. Activation makes it the manager's current feature.
 */
public class NativeFeatureContext extends FeatureContext {
    NativeFeatureContext(NativeFeatureContextManager manager, int index) {
        super(manager, index);
    }

    /** Framework features are always available; an application feature as its metadata says. */
    public boolean isAvailable() {
        if (index >= 1 && index <= Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES.length)
            return true;
        FeatureInformation fi = manager.getFeatureInformation(getId());
        return fi != null && fi.isAvailable();
    }

    public void preActivateFeature() {
        currentState = LifeCycleStateModel.PRE_ACTIVATE;
    }

    public void activate() {
        currentState = LifeCycleStateModel.ACTIVATE;
        manager.setCurrentFeatureContextId(getId());
    }

    public void deactivate() {
        currentState = LifeCycleStateModel.DEACTIVATE;
    }
}
