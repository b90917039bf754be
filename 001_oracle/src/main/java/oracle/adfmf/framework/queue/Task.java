/*
 * Base for queued work items: each task gets a unique id at construction, is given a request and
 * optionally a context accessor, and then invoke runs the subclass's invokeTask and sends the
 * outcome as a response. The request must be set before invoke, since the response is created from
 * it.
 */
package oracle.adfmf.framework.queue;

import oracle.adfmf.framework.FeatureContextAccessor;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.adf.AdfRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.json.JSONObject;

abstract public class Task {
    public final static int JAVASCRIPT_TASK = 1;
    public final static int JAVA_TASK = 2;
    public final static int NATIVE_TASK = 3;
    /**
     * Guards sequence, which is shared by all tasks of every feature.
     */
    private static Object lock = new Object();
    private static long sequence = 0;
    protected String featureId;
    protected FeatureContextAccessor contextAccessor;
    protected AdfRequest request;
    protected int type;
    protected String taskId;

    public Task(int type, String featureId) {
        this.type = type;
        this.featureId = featureId;
        this.taskId = computeTaskId(featureId);
    }

    /**
     * Ids combine the feature id with a process-wide counter; for feature "f1" and the third task
     * created overall, this gives "Tf1_3".
     */
    private static final String computeTaskId(String featureId) {
        long current;
        synchronized (lock) {
            current = ++sequence;
        }
        return "T" + featureId + "_" + current;
    }

    public String getFeatureId() {
        return featureId;
    }

    public AdfRequest getRequest() {
        return request;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public void invoke() {
        AdfResponse response = request.createResponse();
        try {
            Object result = JSONBeanSerializationHelper.toJSON(invokeTask());
            JSONObject body = new JSONObject();
            //
            // if the result was null then set an empty string
            // as the result so that the response always carries
            // a result attribute.
            //
            if (result == null) {
                result = "";
            }

            body.put("result", result);
            response.setBody(body);
        }
        catch (Throwable t) {
            // Any failure, including one thrown while serializing the result, becomes the
            // response's exception instead of a body.
            response.setException(new AdfException(t));
        }
        response.setResponseReady(true);

        // Without a context accessor the response is built and marked ready but not sent.
        if (contextAccessor != null) {
            contextAccessor.getAdfChannel().send(100, response);
        }
    }

    public abstract Object invokeTask() throws Throwable;

    public void setContextAccessor(FeatureContextAccessor contextAccessor) {
        this.contextAccessor = contextAccessor;
    }

    public void setRequest(AdfRequest request) {
        this.request = request;
    }

    public String toString() {
        return "Task[id=" + taskId + ", type=" + type + "]";
    }
}
