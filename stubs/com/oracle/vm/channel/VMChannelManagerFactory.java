// Stand-in for the inter-VM transport: one channel manager per Java home, shared by both sides.
package com.oracle.vm.channel;

import java.util.HashMap;
import java.util.Map;

public class VMChannelManagerFactory {
    private static final Map<String, VMChannelManager> managers = new HashMap<String, VMChannelManager>();

    public static synchronized VMChannelManager getChannelManager(String javaHome) {
        VMChannelManager cm = managers.get(javaHome);
        if (cm == null) {
            cm = new VMChannelManager(javaHome);
            managers.put(javaHome, cm);
        }
        return cm;
    }

    /** Closes the manager's channels and forgets it, as when its VM goes away. */
    public static void release(String javaHome) {
        VMChannelManager cm;
        synchronized (VMChannelManagerFactory.class) {
            cm = managers.remove(javaHome);
        }
        if (cm != null)
            cm.shutdown();
    }
}
