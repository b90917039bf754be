package oracle.adfmf.config.client.delivery;

import java.io.File;
import java.io.FileInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How configuration artifacts reach the device, with its configuration items. "quickdeploy" reads
 * them from the local folder set under DIRECTORY; every other mechanism fetches them over HTTP from
 * the delivery server whose base URL is set under URL.
 */
public class DeliveryMechanism {
    public static final String QUICK_DEPLOY = "quickdeploy";
    public static final String URL = "url";
    public static final String DIRECTORY = "directory";

    private final String _name;
    private final Map<String, Object> _configuration = new HashMap<String, Object>();

    public DeliveryMechanism(String name) {
        _name = name;
    }

    public synchronized Object get(String key) {
        return _configuration.get(key);
    }

    public synchronized void put(String key, String value) {
        _configuration.put(key, value);
    }

    /**
     * Opens the resource at the given path, relative to the delivery root (e.g. "catalogs/1.0/manifest.properties").
     */
    public InputStream open(String path) throws IOException {
        if (QUICK_DEPLOY.equals(_name)) {
            Object dir = get(DIRECTORY);
            if (dir == null)
                throw new IOException("No " + DIRECTORY + " configured for delivery mechanism " + _name);
            return new FileInputStream(new File(dir.toString(), path));
        }
        Object base = get(URL);
        if (base == null)
            throw new IOException("No " + URL + " configured for delivery mechanism " + _name);
        String root = base.toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(root.endsWith("/") ? root + path : root + "/" + path).openConnection();
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + connection.getURL());
        }
        return connection.getInputStream();
    }

    /**
     * Lists the entries under the given path: the sub-folders of a quick-deploy folder, or the lines the server
     * answers with.
     */
    public List<String> list(String path) throws IOException {
        List<String> names = new ArrayList<String>();
        if (QUICK_DEPLOY.equals(_name)) {
            File[] files = new File(String.valueOf(get(DIRECTORY)), path).listFiles(File::isDirectory);
            if (files == null)
                throw new IOException("Cannot list " + path + " of delivery mechanism " + _name);
            for (File file : files)
                names.add(file.getName());
            return names;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(path), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty())
                    names.add(line.trim());
            }
        }
        return names;
    }

    @Override
    public synchronized String toString() {
        return _name + _configuration;
    }
}
