package oracle.maf.impl.authentication.idm;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the login connection definitions read from the application's connections.xml, by
 * credential store key; cleared when a new configuration brings another connections.xml.
 */
public class IdmConnectionsXml {
    private static final Map<String, Map<String, String>> _connectionDefCache = new HashMap<String, Map<String, String>>();

    private IdmConnectionsXml() {
    }

    public static void clearConnectionDefCache() {
        synchronized (_connectionDefCache) {
            _connectionDefCache.clear();
        }
    }
}
