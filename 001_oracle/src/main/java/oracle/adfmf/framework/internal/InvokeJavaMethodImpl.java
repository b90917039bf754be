package oracle.adfmf.framework.internal;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;

import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.NativeFeatureContext;
import oracle.adfmf.framework.NativeFeatureContextManager;
import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.phonegap.AdfPhoneGapResponseHandler;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

public class InvokeJavaMethodImpl {

  /**
   * Builds a GenericInvokeRequest from the definition and sends it over the
   * feature's ADF channel, waiting for the response. The success and error
   * callbacks from the definition are handed to the response handler.
   * @param definition Contains the name of the class containing the method to call,
   * the name of the method, any parameters to be passed to the method, callbacks
   * for both success and failure cases, and a feature id.
   * @return the result object from the call
   */
  @SuppressWarnings("unchecked")
  public static Object processDefinition(Map<String, Object> definition) throws Throwable {
    // Every failure is logged at SEVERE and then rethrown unchanged to the caller.
    try {
      return performProcessDefinition(definition);
    } catch (Throwable t) {
      Trace.log(Utility.FrameworkLogger,
                Level.SEVERE,
                InvokeJavaMethodImpl.class,
                "processDefinition",
                t);
      throw t;
    }
  }

  @SuppressWarnings("unchecked")
  private static Object performProcessDefinition(Map<String, Object> definition) throws Throwable {
    final String methodName = "performProcessDefinition";
    //Pull the classname out and verify that it looks correct.
    String className = (String)definition.get("classname");
    if (Utility.isEmpty(className)) {
      throw new IllegalArgumentException("classname");
    }
    //Pull the featureId out and verify that it looks correct.
    String featureId = (String)definition.get("featureId");
    if (Utility.isEmpty(featureId)) {
      throw new IllegalArgumentException("featureId");
    }
    //Pull the method name out and verify that it looks correct.
    String methodName_phoneGap = (String)definition.get("method");
    if (Utility.isEmpty(methodName_phoneGap)) {
      throw new IllegalArgumentException("method");
    }
    //Pull the parameters out and verify that they convert correctly.
    Object arguments_o = definition.get("params");
    JSONArray params;
    // Absent params means the method is called with no arguments.
    if (arguments_o == null) {
      params = new JSONArray();
    } else if (arguments_o instanceof org.json.JSONArray) {
      try {
        params = new JSONArray(arguments_o.toString());
      } catch (JSONException je) {
        if (Utility.FrameworkLogger.isLoggable(Level.FINE)) {
          Trace.log(Utility.FrameworkLogger, Level.FINE, InvokeJavaMethodImpl.class, methodName, je);
        }
        throw new IllegalArgumentException("params");
      }
    } else {
      params = (JSONArray)arguments_o;
    }

    //Create the client side callback objects for both the success and error cases.
    org.json.JSONArray successCallbacks = new org.json.JSONArray();
    // Absent callbacks, or callbacks of any other type, become empty arrays.
    Object potentialCallbacks = definition.get("success");
    if (potentialCallbacks instanceof org.json.JSONArray) {
      successCallbacks = (org.json.JSONArray)potentialCallbacks;
    }
    potentialCallbacks = definition.get("fail");
    org.json.JSONArray errorCallbacks = new org.json.JSONArray();
    if (potentialCallbacks instanceof org.json.JSONArray) {
      errorCallbacks = (org.json.JSONArray)potentialCallbacks;
    }
    
    //Create the GenericInvokeRequest object that will represent this request.
    GenericInvokeRequest request = new GenericInvokeRequest();
    request.setClassname(className);
    request.setMethod(methodName_phoneGap);
    request.setParameters(params);

    //Get the feature context we will use to find the channel.
    NativeFeatureContext featureContext = getFeatureContext(featureId);
    InvokeJavaMethodResponseHandler responseHandler =
      new InvokeJavaMethodResponseHandler(featureContext);
    responseHandler.setSuccessCallbacks(successCallbacks);
    responseHandler.setErrorCallbacks(errorCallbacks);
    responseHandler.setOriginalRequest(request);
    // The handler's process() releases the latch, and getResultWithException blocks this thread
    // until then.
    featureContext.getAdfChannel().send(2,
                                        request,
                                        responseHandler,
                                        false);    
    return responseHandler.getResultWithException();
  }

  protected static NativeFeatureContext getFeatureContext(String featureId) {
    if (featureId == null) {
      throw new IllegalArgumentException(Utility.getResourceString("oracle.adfmf.resource.ANDErrorBundle",
                                                                   "ADF-MF-12026"));
    }
    NativeFeatureContextManager fcm =
      (NativeFeatureContextManager)FeatureContextManagerFactory.getInstance();
    NativeFeatureContext featureContext = (NativeFeatureContext)fcm.getFeatureContext(featureId);
    if (featureContext == null) {
      throw new IllegalArgumentException(Utility.getResourceString("oracle.adfmf.resource.ANDErrorBundle",
                                                                   "ADF-MF-12028",
                                                                   new Object[] { featureId }));
    }
    return featureContext;
  }
  
  /**
   * Turns the asynchronous channel response into a blocking result. One latch count allows one
   * response per handler.
   */
  static class InvokeJavaMethodResponseHandler extends AdfPhoneGapResponseHandler {
    private AdfException returnError;
    CountDownLatch latch = new CountDownLatch(1);
    
    InvokeJavaMethodResponseHandler(NativeFeatureContext featureContext) {
      super(featureContext);
    }
    
    @Override
    public void process() throws AdfException {
      try {
        super.process();
      } catch (AdfException ae) {
        // Kept rather than thrown so the error reaches the thread waiting in
        // getResultWithException.
        returnError = ae;
      } finally {        
        // Counting down in finally wakes the waiter whether or not processing failed.
        latch.countDown();
      }
    }
    
    Object getResultWithException() throws AdfException {
      try {
        latch.await();
      } catch (InterruptedException e) {
        // No response came: the interrupt is kept for the caller and the call fails.
        Thread.currentThread().interrupt();
        throw new AdfException(e);
      }
      
      // A processing error is checked first, then an error response, and only then is the result
      // returned.
      if (returnError != null) {
        throw returnError;
      }
    
      if (response.isError()) {
        throw Utility.getException(response.getBody());
      }
      
      return super.getResult();
    }
    
  }
}
