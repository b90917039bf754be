/*
 * Represents a queued task that runs a named method of a named class with JSON parameters, holding
 * those three values and handing them to Utility.invoke when the task runs.
 */
package oracle.adfmf.framework.queue;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.util.Utility;

public class NativeTask extends Task {
    protected String className;
    protected String methodName;
    protected JSONArray parameters;

    public NativeTask(String featureId) {
        super(Task.NATIVE_TASK, featureId);
    }

    public NativeTask(String featureId, String className, String methodName, JSONArray parameters) {
        this(featureId);
        this.className = className;
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public JSONArray getParameters() {
        return parameters;
    }

    /**
     * Called by Task.invoke, which turns the returned value or any thrown error into the response.
     */
    public Object invokeTask() throws Throwable {
        return Utility.invoke(className, methodName, parameters);
    }
}
