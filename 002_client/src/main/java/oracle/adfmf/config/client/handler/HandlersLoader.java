package oracle.adfmf.config.client.handler;

import java.util.Map;

/**
 * Supplies the configuration handler class for each artifact type (e.g. "amd").
 */
public interface HandlersLoader {

    /**
     * @return artifact type to the name of the ConfigurationHandler class that handles it
     */
    Map<String, String> loadHandlers();
}
