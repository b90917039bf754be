package oracle.adfmf.framework.message.adf;

/**
 * A request to the framework itself, handled by the receiving side's FeatureContextManager.
 */
public class AdfSystemRequest extends AdfRequest {
    public AdfSystemRequest(String type) {
        super(type);
    }

    @Override
    public boolean isSystemRequest() {
        return true;
    }
}
