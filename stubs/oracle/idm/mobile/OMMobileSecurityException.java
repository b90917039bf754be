// Stand-in for the identity SDK: failure carrying an OMErrorCode and its message text.
package oracle.idm.mobile;

import android.content.Context;

public class OMMobileSecurityException extends Exception {
    private final OMErrorCode errorCode;
    private final String errorMessage;

    /** The message is the code's string from the app's resources with msgParam formatted in. */
    public OMMobileSecurityException(OMErrorCode errorCode, String msgParam, Context context) {
        this(errorCode, context != null ? errorCode.getErrorMessage(context, msgParam) : errorCode.name());
    }

    OMMobileSecurityException(OMErrorCode errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public OMErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
