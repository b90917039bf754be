/*
 * Supplies the quick-deploy delivery's map from artifact type to handler class, read from a JSON
 * resource and kept in one shared instance. The first loadHandlers call reads and parses the file,
 * and later calls return that same map. The method is synchronized, so concurrent first calls
 * parse the file only once.
 */
package oracle.adfmf.config.client.handler.store.quick;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.adfmf.config.client.handler.HandlersLoader;
import oracle.adfmf.json.JSONObject;

/**
 * Loads the handlers of the quick-deploy delivery from the JSON file quickdeploy-handlers.json beside
 * this class: an object mapping each artifact type to its handler class.
 */
public class QuickDeployHandlersJsonFileLoader implements HandlersLoader {
    private static final String FILE = "quickdeploy-handlers.json";
    private static QuickDeployHandlersJsonFileLoader _instance;

    private Map<String, String> _handlers;

    private QuickDeployHandlersJsonFileLoader() {
    }

    public static synchronized QuickDeployHandlersJsonFileLoader getInstance() {
        if (_instance == null)
            _instance = new QuickDeployHandlersJsonFileLoader();
        return _instance;
    }

    public synchronized Map<String, String> loadHandlers() {
        if (_handlers == null) {
            JSONObject json;
            try (InputStream in = QuickDeployHandlersJsonFileLoader.class.getResourceAsStream(FILE)) {
                // getResourceAsStream returns null rather than throwing when the file is not
                // beside the class, so a missing file and an unreadable one both end as
                // IllegalStateException.
                if (in == null)
                    throw new IllegalStateException(FILE + " not found");
                json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + FILE, e);
            }
            Map<String, String> handlers = new HashMap<String, String>();
            for (Iterator<String> types = json.keys(); types.hasNext(); ) {
                String type = types.next();
                handlers.put(type, json.getString(type));
            }
            // Assigned only after the whole map is built, so a failure while reading or copying
            // leaves _handlers null and the next call tries again.
            _handlers = handlers;
        }
        return _handlers;
    }
}
