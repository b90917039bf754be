/*
 * Registers as a feature life-cycle listener but does nothing on start, stop, activate or
 * deactivate.
 */
package oracle.apps.pa.mobile.common;

import oracle.adfmf.application.LifeCycleListener;

public class FeatureLifeCycleListenerImpl implements LifeCycleListener {
    public FeatureLifeCycleListenerImpl() {
        super();
    }

    public void start() {
    }

    public void stop() {
    }

    public void activate() {
    }

    public void deactivate() {
    }
}
