/*
 * Reports diagnostics for the running app: JVM memory, processor and thread counts from Runtime
 * and Thread, every system property as text, and a per-feature state map read from the feature
 * context manager. toString joins the memory and processor figures with the properties dump as
 * tab-separated lines.
 */
package oracle.adfmf.framework.internal;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import oracle.adfmf.Constants;
import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;

public class DiagnosticUtility {
    public long freeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public int availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    public void gc() {
        Runtime.getRuntime().gc();
    }

    public long maxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public long usedMemory() {
        // Heap in use is derived from two readings, for example a total of 64 MB with 24 MB free
        // gives 40 MB. The readings are taken at different moments, so the result can be slightly
        // off.
        return (this.totalMemory() - this.freeMemory());
    }

    public int activeThreads() {
        // Thread.activeCount counts only the current thread's group, and the count is an estimate.
        return Thread.activeCount();
    }

    public long totalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public String getProperties() {

        StringBuilder sb = new StringBuilder();
        sb.append("Properties:\n");
        Properties props = System.getProperties();
        Enumeration<?> e = props.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            // Each property adds one line of the form tab, name, tab, value.
            sb.append("\t").append(name).append("\t").append(props.get(name)).append("\n");
        }
        return sb.toString();
    }

    public HashMap<String, Object> getFeatureDiagnostics() {

        FeatureContextManager contextManager = FeatureContextManagerFactory.getInstance();

        String[] featureIds;

        // With no application information loaded yet, the standard startup framework feature ids
        // are used instead.
        if (contextManager.getApplicationInformation() != null) {
            featureIds = contextManager.getApplicationInformation().getAllFeatureIds();
        } else {
            featureIds = Constants.STANDARD_STARTUP_FRAMEWORK_FEATURES;
        }

        HashMap<String, Object> ret = new HashMap<String, Object>();
        for (int i = 0; i < featureIds.length; i++) {
            HashMap<String, Object> featureMap = new HashMap<String, Object>();
            FeatureContext fc = contextManager.getFeatureContext(featureIds[i]);
            // Features with no context or no id are skipped, because the id is the key in the
            // result map.
            if (fc != null && fc.getId() != null) {
                featureMap.put("index", new Integer(fc.getIndex()));
                featureMap.put("name", fc.getName());
                if (fc.getCurrentState() != null) {
                    featureMap.put("currentState", fc.getCurrentState());
                } else {
                    // The text "null" is stored so every entry has a currentState key.
                    featureMap.put("currentState", "null");
                }
                ret.put(fc.getId(), featureMap);
            }
        }

        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("totalMemory").append("\t").append(this.totalMemory()).append("\n");
        sb.append("freeMemory").append("\t").append(this.freeMemory()).append("\n");
        sb.append("maxMemory").append("\t").append(this.maxMemory()).append("\n");
        sb.append("availableProcessors").append("\t").append(this.availableProcessors()).append("\n");
        // The properties dump comes last and adds its own "Properties:" heading.
        sb.append(this.getProperties());
        return sb.toString();
    }

}
