/*
 * An in-memory map and active-version field mirror a properties file read once at construction.
 * Each mutator rewrites the whole file from memory. Lookups, the active-version check and the map
 * copy are synchronized on the instance, so they see a consistent state. Only setActiveVersion
 * undoes its change when saving fails; the other mutators ignore the result.
 */
package oracle.adfmf.config.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.oracle.dalvik.javalauncher.JavaLauncher;

import oracle.adfmf.framework.EmbeddedFeatureContextManager;

/**
 * The configuration state of the running application: the versions staged on the device (each in
 * a staging directory of its own under the root) and the one that is active. The root is the folder
 * "configuration" in the embedded VM's data directory (its "data" property); the state is kept in
 * versions.properties there so it outlives a restart.
 */
public class Application {
    /**
     * The file holds "active=<version>" and one "version.<version>=<staging path>" line per staged
     * version.
     */
    private static final String STATE_FILE = "versions.properties";
    private static final String ACTIVE_KEY = "active";
    private static final String VERSION_PREFIX = "version.";

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static Application _instance;

    private final File _root;
    private final Map<String, String> _availableVersions = new TreeMap<String, String>();
    private String _activeVersion;

    public static synchronized Application getInstance() {
        if (_instance == null)
            _instance = new Application(new File(JavaLauncher.getProperty("data"), "configuration"));
        return _instance;
    }

    /**
     * A missing file gives an empty state; a file that cannot be read throws
     * IllegalStateException.
     */
    Application(File root) {
        _root = root;
        Properties state = new Properties();
        File file = new File(root, STATE_FILE);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                state.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        // Keys other than the version entries and "active" are ignored; "version.1.0" becomes
        // "1.0".
        for (String key : state.stringPropertyNames()) {
            if (key.startsWith(VERSION_PREFIX))
                _availableVersions.put(key.substring(VERSION_PREFIX.length()), state.getProperty(key));
        }
        // null when no version is active.
        _activeVersion = state.getProperty(ACTIVE_KEY);
    }

    public String getApplicationId() {
        return EmbeddedFeatureContextManager.getInstance().getApplicationInformation().getId();
    }

    public synchronized String getActiveVersion() {
        return _activeVersion;
    }

    /**
     * @return false when the version is not staged or the new state cannot be saved
     */
    public synchronized boolean setActiveVersion(String version) {
        // A null or unstaged version is refused without writing the file.
        if (!isVersionAvailable(version))
            return false;
        String previous = _activeVersion;
        _activeVersion = version;
        if (save())
            return true;
        // Restores the previous value so memory still matches the file that failed to save.
        _activeVersion = previous;
        return false;
    }

    public synchronized void removeActiveVersion() {
        _activeVersion = null;
        save();
    }

    public synchronized Map<String, String> getAvailableVersions() {
        // Returns a copy sorted by version string, so lexical order applies: "10" comes before
        // "9".
        return new TreeMap<String, String>(_availableVersions);
    }

    public synchronized boolean isVersionAvailable(String version) {
        // The null check matters because a TreeMap with natural ordering throws on
        // containsKey(null).
        return version != null && _availableVersions.containsKey(version);
    }

    public synchronized void addAvailableVersion(String version) {
        // Re-adding a version replaces its path; the result of save is not checked.
        _availableVersions.put(version, getStagingDirectory(version));
        save();
    }

    public synchronized void removeAvailableVersion(String version) {
        // Only the record is dropped; files in the staging directory stay on disk.
        _availableVersions.remove(version);
        save();
    }

    public String getStagingDirectory(String version) {
        // For version "2.0" this gives <root>/versions/2.0.
        return new File(new File(_root, "versions"), version).getPath();
    }

    private boolean save() {
        Properties state = new Properties();
        // Properties rejects null values, so "active" is left out and reads back as null.
        if (_activeVersion != null)
            state.setProperty(ACTIVE_KEY, _activeVersion);
        for (Map.Entry<String, String> entry : _availableVersions.entrySet())
            state.setProperty(VERSION_PREFIX + entry.getKey(), entry.getValue());
        // Creates the root on first save; an IOException is reported as false.
        _root.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(_root, STATE_FILE))) {
            state.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
