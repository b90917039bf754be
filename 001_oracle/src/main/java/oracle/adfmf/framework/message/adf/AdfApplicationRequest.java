package oracle.adfmf.framework.message.adf;

/**
 * A request for a feature, handled by the receiving side's FeatureContext of the channel.
 */
public class AdfApplicationRequest extends AdfRequest {
    public AdfApplicationRequest(String type) {
        super(type);
    }
}
