package oracle.adfmf.config.client.handler.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.adfmf.config.client.Application;

/**
 * Reads and removes what a staged version keeps in its staging directory.
 */
public class StoreUtils {

    private StoreUtils() {
    }

    /**
     * @return the manifest file of the staged version: each file of the version by path, with its SHA-256
     * @throws IOException when the version has no such manifest
     */
    public static Properties getManifest(String manifestName, String version) throws IOException {
        Properties manifest = new Properties();
        try (InputStream in =
             new FileInputStream(new File(Application.getInstance().getStagingDirectory(version), manifestName))) {
            manifest.load(in);
        }
        return manifest;
    }

    /**
     * Deletes the folder with everything in it; a missing folder is left as it is.
     */
    public static void deleteFolder(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children)
                deleteFolder(child);
        }
        folder.delete();
    }
}
