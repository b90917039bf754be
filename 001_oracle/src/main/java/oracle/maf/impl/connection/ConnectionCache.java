package oracle.maf.impl.connection;

import java.util.HashMap;
import java.util.Map;

/**
 * Connections opened on the embedded side, by credential store key; clearAll drops them all, so
 * the next use opens them afresh.
 */
public class ConnectionCache {
    private static final Map<String, Object> _connections = new HashMap<String, Object>();

    private ConnectionCache() {
    }

    public static void clearAll() {
        synchronized (_connections) {
            _connections.clear();
        }
    }
}
