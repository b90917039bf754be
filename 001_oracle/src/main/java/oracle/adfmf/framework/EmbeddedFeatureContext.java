package oracle.adfmf.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.exception.UnhandledAdfMessageException;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * The embedded side's context of a feature. It serves GenericInvokeRequests by calling the named
 * method reflectively on a worker thread of its own (in arrival order), so the channel's listener
 * thread stays free for nested round trips, and then sends the answer itself.
 */
class EmbeddedFeatureContext extends FeatureContext {
    private ExecutorService worker;

    EmbeddedFeatureContext(EmbeddedFeatureContextManager manager, int index) {
        super(manager, index);
    }

    @Override
    public AdfResponse handle(final AdfApplicationRequest request) throws AdfException {
        if (!(request instanceof GenericInvokeRequest))
            return super.handle(request);
        getWorker().execute(new Runnable() {
            public void run() {
                GenericInvokeRequest gir = (GenericInvokeRequest)request;
                AdfResponse response = request.createResponse();
                try {
                    Object result = JSONBeanSerializationHelper.toJSON(invoke(gir.getClassname(), gir.getMethod(), gir.getParameters()));
                    JSONObject body = new JSONObject();
                    body.put("result", result == null ? "" : result);
                    response.setBody(body);
                } catch (Throwable t) {
                    response.setException(t instanceof AdfException ? (AdfException)t : new AdfException(t));
                }
                response.setResponseReady(true);
                getAdfChannel().send(2, response);
                ((EmbeddedFeatureContextManager)manager).replySent();
            }
        });
        return null;
    }

    private synchronized ExecutorService getWorker() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "embedded-" + getIndex());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return worker;
    }

    /**
     * Calls the public method of that name whose parameters the JSON arguments convert to; a
     * varargs method also takes its trailing arguments one by one. A non-static method is called
     * on a new instance.
     */
    static Object invoke(String className, String methodName, JSONArray params) throws Throwable {
        Class<?> c = Class.forName(className);
        int n = params.length();
        for (Method m : c.getMethods()) {
            if (!m.getName().equals(methodName))
                continue;
            Object[] args = convert(m, params, n);
            if (args == null)
                continue;
            Object target = Modifier.isStatic(m.getModifiers()) ? null : c.getConstructor().newInstance();
            try {
                return m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        throw new AdfException("No method " + methodName + " of " + className + " takes " + params, "ERROR");
    }

    private static Object[] convert(Method m, JSONArray params, int n) {
        Class<?>[] pt = m.getParameterTypes();
        if (pt.length == n) {
            try {
                Object[] args = new Object[n];
                for (int i = 0; i < n; i++)
                    args[i] = JSONBeanSerializationHelper.fromJSON(pt[i], params.get(i));
                return args;
            } catch (Exception e) {
                // try the varargs form below
            }
        }
        if (m.isVarArgs() && n >= pt.length - 1) {
            JSONArray rest = new JSONArray();
            for (int i = pt.length - 1; i < n; i++)
                rest.put(params.get(i));
            try {
                Object[] args = new Object[pt.length];
                for (int i = 0; i < pt.length - 1; i++)
                    args[i] = JSONBeanSerializationHelper.fromJSON(pt[i], params.get(i));
                args[pt.length - 1] = JSONBeanSerializationHelper.fromJSON(pt[pt.length - 1], rest);
                return args;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
