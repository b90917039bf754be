package oracle.adfmf.framework;

/**
 * Gives the native side's FeatureContextManager; null until NativeFeatureContextManager.start.
 * The embedded side has its own, EmbeddedFeatureContextManager.getInstance().
 */
public class FeatureContextManagerFactory {
    private static volatile FeatureContextManager instance;

    private FeatureContextManagerFactory() {
    }

    public static FeatureContextManager getInstance() {
        return instance;
    }

    static void setInstance(FeatureContextManager fcm) {
        instance = fcm;
    }
}
