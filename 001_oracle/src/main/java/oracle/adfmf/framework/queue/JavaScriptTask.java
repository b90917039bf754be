/*
 * Represents a queued task whose work is a JavaScript string, given directly or built from a
 * method name and JSON arguments; its type is always the JavaScript kind.
 */
package oracle.adfmf.framework.queue;

import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;

abstract public class JavaScriptTask extends Task {
    protected String javascript;

    public JavaScriptTask(String featureId) {
        super(Task.JAVASCRIPT_TASK, featureId);
    }

    public JavaScriptTask(String featureId, String script) {
        this(featureId);
        this.javascript = script;
    }

    public JavaScriptTask(String featureId, String method, JSONArray arguments) {
        this(featureId, createScriptForMethodInvocation(method, arguments));
    }

    /**
     * Fills a shared-bundle template with the method name and the comma-joined JSON text of the
     * arguments; null args yield an empty list.
     */
    private static String createScriptForMethodInvocation(String methodName, JSONArray args) {
        try {
            int count = 0;
            if (args != null) {
                count = args.length();
            }

            String params = "";
            for (int i = 0; i < count; i++) {
                params += JSONObject.valueToString(args.get(i));
                // With three arguments, commas follow only the first two, so the list never ends
                // in a comma.
                params += (i + 1 < count) ? "," : "";
            }

            return Utility.getResourceString("oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40033", new Object[] { methodName, params });
        }
        catch (JSONException jsone) {
            throw new AdfException(jsone);
        }
    }
}
