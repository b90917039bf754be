package oracle.adfmf.framework;

/**
 * Gives access to the channel of a feature.
 */
public interface FeatureContextAccessor {
    public AdfChannel getAdfChannel();
}
