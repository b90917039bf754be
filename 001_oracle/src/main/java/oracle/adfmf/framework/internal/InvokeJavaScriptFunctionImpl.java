/*
 * Calls a JavaScript function in a feature's web view and returns its result as a string. The call
 * is wrapped in an immediately invoked function that returns marker strings for undefined and
 * null, returns the value itself otherwise, and turns any thrown error into a "JS-ERROR-" string.
 * Arguments are written as JSON literals, and null markers sent from EL or JavaScript become a
 * bare null. Only a PhoneGap fragment can run the script; in any other case the result is null.
 */
package oracle.adfmf.framework.internal;

import android.app.Fragment;

import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.Container;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

public class InvokeJavaScriptFunctionImpl {


  /**
   * These markers are placed inside single quotes in the script, so a null or undefined result
   * comes back as a JSON-like string.
   */
  private static final String _JAVASCRIPT_NULL = "{\".null\":true}";
  private static final String _JAVASCRIPT_VOID = "{\".void\":true}";

  private static final String _JS_FORMAT_BEGIN_0 =  "(function () {try{var a=";
  private static final String _JS_FORMAT_END_0   = ");if(typeof(a)=='undefined'){return '"+_JAVASCRIPT_VOID+"';};"+
                                                   "if(a===null){return '"+_JAVASCRIPT_NULL+"';}";
  private static final String _JS_FORMAT_BEGIN_1 = "(";
  /**
   * Any exception in the call comes back as the string "JS-ERROR-" followed by the error text, not
   * as a thrown error.
   */
  private static final String _JS_FORMAT_END_1   = "}catch(jsmce){ return 'JS-ERROR-'+jsmce;}})()";
  private static final String _JS_FORMAT_RETURN_DIRECT = "return a;";
  private static final String _JS_FORMAT_RETURN  = "if(typeof(a)=='string'){return a;};" +
                                                   "return JSON.stringify(a);";

  /**
   * Invoke the Java Script function identified by 'methodName' on the given feature.
   */
  public static Object invoke(String featureId, String methodName, Object[] args) throws Throwable {
    
    // This stays null when the feature has no PhoneGap fragment.
    String result = null;
    
    // Determine the call to make
    String jsCall = _constructJavaScriptMethodCall(methodName, args);
    if( Utility.FrameworkLogger.isLoggable(Level.FINEST)) {
      Trace.log(Utility.FrameworkLogger, Level.FINEST, InvokeJavaScriptFunctionImpl.class, "invokeContainerJavaScriptFunction", "jsCall: " + jsCall);
    }

    // Do the work of calling the javascript
    Fragment fragment = Container.getContainer().getFragmentForFeatureId(featureId);
    // Only an AdfPhoneGapFragment can run the script; any other fragment, or none, logs a warning
    // and returns null.
    if (fragment instanceof AdfPhoneGapFragment) {
      result = ((AdfPhoneGapFragment)fragment).evaluatingJavaScriptFromString(jsCall);
        
      if( Utility.FrameworkLogger.isLoggable(Level.FINEST)) {
        Trace.log(Utility.FrameworkLogger, Level.FINEST, InvokeJavaScriptFunctionImpl.class, "invokeContainerJavaScriptFunction", "result: " + result);
      }
    } else {
      if( Utility.FrameworkLogger.isLoggable(Level.WARNING)) {
        Trace.log(Utility.FrameworkLogger, 
                  Level.WARNING, 
                  InvokeJavaScriptFunctionImpl.class, 
                  "invoke", "oracle.adfmf.resource.ANDInfoBundle", 
                  "ADF-MF-40020", new Object[]{featureId});
      }
    }    

    return result;
  }

  /**
   * Construct the javascript method call that can be passed to the Javascript framework
   *
   */
  private static String _constructJavaScriptMethodCall(String method, Object[] args) throws JSONException {

    // args must not be null. count and index work together so a comma goes after every argument
    // except the last.
    int count = args.length;
    int index = 1;
    Object value;
    // For example, method foo with arguments 3 and true builds "(function () {try{var
    // a=foo(3,true);" followed by the null and undefined checks, "return a;" and the catch.
    StringBuilder sb = new StringBuilder(_JS_FORMAT_BEGIN_0).append(method).append( _JS_FORMAT_BEGIN_1 );

    for(Object arg : args) {
      // See if EL is trying to send a NULL
      if( (arg instanceof Map) && (((Map<?,?>)arg).size() == 1) ) {
        // A map with one entry whose ".null" value is TRUE or "true" is sent as JavaScript null.
        value = ((Map<?,?>)arg).get(".null");
        if( (value != null) && ( Boolean.TRUE.equals(value) || "true".equals(value) ) ) {
          sb.append("null");
          // index starts at 1, so with three arguments commas follow the first and second only.
          if(index++ < count) {
            sb.append(",");
          }
          continue;
        }
      }
      // See if JS is trying to send a NULL
      if( (arg instanceof JSONObject) && (((JSONObject)arg).length() == 1) ) {
        // optBoolean returns false when ".null" is missing or not true, so other one-key objects
        // are serialized normally.
        if( ((JSONObject)arg).optBoolean(".null")) {
          sb.append("null");
          if(index++ < count) {
            sb.append(",");
          }
          continue;
        }
      }
      // Just do the generic work of getting a string value of the argument
      sb.append(JSONObject.valueToString(arg));
      if(index++ < count) {
        sb.append(",");
      }
    }
    sb.append( _JS_FORMAT_END_0 );
    // The raw value is returned without JSON.stringify, so the page decides its string form.
    sb.append(_JS_FORMAT_RETURN_DIRECT);
    sb.append( _JS_FORMAT_END_1 );
    return sb.toString();
  }

}
