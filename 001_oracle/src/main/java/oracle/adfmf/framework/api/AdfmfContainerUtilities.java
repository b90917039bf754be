package oracle.adfmf.framework.api;

import oracle.adfmf.Application;
import oracle.adfmf.Constants;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.message.adf.VoidResponseHandler;
import oracle.adfmf.framework.model.ELEnvironment;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.phonegap.AdfPhoneGapJavaScriptTask;
import oracle.adfmf.util.Utility;

/**
 * Container services. invokeJavaMethod is the native side's call of an embedded method.
 */
public class AdfmfContainerUtilities {
    /** How long invokeJavaMethod waits for the embedded side's answer. */
    static final long INVOKE_TIMEOUT_MS = 30000;

    private AdfmfContainerUtilities() {
    }

    /** The application's document directory (its files directory), or null without an application. */
    public static String getDocumentRoot() {
        Application app = Application.getStaticInstance();
        return app == null ? null : app.getFilesDir().getAbsolutePath();
    }

    /**
     * Calls the method on the embedded side through the feature's channel and waits for the
     * answer. Returns the method's result (JSON objects and arrays as Map and List), or throws the
     * exception the embedded side reports; an AdfException when there is no such channel or no
     * answer within the timeout.
     */
    public static Object invokeJavaMethod(String featureId, String className, String methodName, Object... args) throws AdfException {
        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        FeatureContext fc = fcm == null ? null : fcm.getFeatureContext(featureId);
        if (fc == null || fc.getAdfChannel() == null)
            throw new AdfException("ERROR", "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12028", new Object[] { featureId });
        return call(fc, featureId, className, methodName, true, args);
    }

    /** The native side's handler of the embedded side's container requests. */
    static final String NATIVE_HANDLER = "oracle.adfmf.request.EmbeddedToNativeRequestHandler";

    /** Embedded side: makes the feature the current one and asks the container to show it. */
    public static void gotoFeature(String featureId) {
        EmbeddedFeatureContextManager.getInstance().gotoFeature(featureId);
    }

    /**
     * Embedded side: drops the feature's page flow and view state and asks the container to reset
     * the feature (at once when it is shown and gotoFeature), and goes to it when gotoFeature.
     */
    public static void resetFeature(String featureId, boolean gotoFeature) {
        ELEnvironment.getInstance().resetFeature(featureId);
        requestNative(NATIVE_HANDLER, "resetFeature", false, featureId, gotoFeature);
        if (gotoFeature)
            gotoFeature(featureId);
    }

    /** Embedded side: asks the container to restart the application, showing the message. */
    public static void resetApplication(String message) {
        requestNative(NATIVE_HANDLER, "resetApplication", false, message);
    }

    /** Embedded side: the application information the embedded framework loaded. */
    public static ApplicationInformation getApplicationInformation() {
        EmbeddedFeatureContextManager fcm = EmbeddedFeatureContextManager.getInstance();
        return fcm == null ? null : fcm.getApplicationInformation();
    }

    /** Embedded side: calls the JavaScript function in the feature's page and returns its answer. */
    public static Object invokeContainerJavaScriptFunction(String featureId, String methodName, Object[] args) {
        return Utility.readJavaScriptResult(requestNative("oracle.adfmf.framework.internal.InvokeJavaScriptFunctionImpl", "invoke",
                                                          true, featureId, methodName, args));
    }

    /**
     * Embedded side: has the native side call the JavaScript function with the arguments in the
     * feature's page (the page shown when featureId is null), without waiting (a JavaScriptTask).
     */
    public static void invokeContainerJavaScript(String featureId, String function, Object... args) throws AdfException {
        EmbeddedFeatureContextManager fcm = EmbeddedFeatureContextManager.getInstance();
        FeatureContext fc = fcm == null ? null : fcm.getFeatureContext(Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES[0]);
        if (fc == null || fc.getAdfChannel() == null)
            throw new AdfException("No native side for " + function, "ERROR");
        try {
            AdfApplicationRequest request = new AdfApplicationRequest(AdfPhoneGapJavaScriptTask.REQUEST_TYPE);
            request.getBody().put("featureId", featureId).put("method", function).put("params", JSONBeanSerializationHelper.toJSON(args));
            fc.getAdfChannel().send(2, request, new VoidResponseHandler(fc), false);
        } catch (AdfException e) {
            throw e;
        } catch (Exception e) {
            throw new AdfException(e);
        }
    }

    /**
     * Sends the call of className.methodName(args) to the native side on the framework feature's
     * channel. Waits for the answer when wait is set (as invokeJavaMethod does); otherwise an error
     * answer is only logged.
     */
    public static Object requestNative(String className, String methodName, boolean wait, Object... args) throws AdfException {
        EmbeddedFeatureContextManager fcm = EmbeddedFeatureContextManager.getInstance();
        FeatureContext fc = fcm == null ? null : fcm.getFeatureContext(Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES[0]);
        if (fc == null || fc.getAdfChannel() == null)
            throw new AdfException("No native side for " + className + "." + methodName, "ERROR");
        return call(fc, "the native side", className, methodName, wait, args);
    }

    /**
     * Sends className.methodName(args) on the feature context's channel; waits for the answer and
     * returns its result (or throws the exception it reports) when wait is set, else returns null.
     */
    private static Object call(FeatureContext fc, String target, String className, String methodName, boolean wait,
                               Object... args) throws AdfException {
        try {
            JSONArray params = new JSONArray();
            if (args != null) {
                for (Object arg : args) {
                    Object json = JSONBeanSerializationHelper.toJSON(arg);
                    params.put(json == null ? JSONObject.NULL : json);
                }
            }
            GenericInvokeRequest request = new GenericInvokeRequest();
            request.setClassname(className);
            request.setMethod(methodName);
            request.setParameters(params);
            if (!wait) {
                fc.getAdfChannel().send(2, request, new VoidResponseHandler(fc), false);
                return null;
            }
            AdfResponse response = FeatureContextManager.sendAndWait(fc.getAdfChannel(), request, INVOKE_TIMEOUT_MS);
            if (response == null)
                throw new AdfException("No answer from " + className + "." + methodName + " on " + target, "ERROR");
            if (response.isError())
                throw Utility.getException(response.getBody());
            return JSONBeanSerializationHelper.fromJSON(Object.class, response.getBody().opt("result"));
        } catch (AdfException e) {
            throw e;
        } catch (Exception e) {
            throw new AdfException(e);
        }
    }
}
