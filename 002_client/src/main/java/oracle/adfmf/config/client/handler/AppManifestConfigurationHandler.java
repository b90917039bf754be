package oracle.adfmf.config.client.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.TreeSet;

import oracle.adfmf.config.client.Application;
import oracle.adfmf.config.client.Artifact;
import oracle.adfmf.config.client.handler.store.StoreUtils;

/**
 * Handles the application metadata artifact ("amd"): a published version is the set of files its
 * manifest lists, each path (e.g. "/adf/META-INF/connections.xml") with the SHA-256 of its content.
 * Staging downloads them into the version's staging directory and keeps the manifest beside them.
 */
public class AppManifestConfigurationHandler extends ConfigurationHandler {
    public static final String MANIFEST = "manifest.properties";
    private static final String SECTION = "Stage Version";

    private boolean _restartRequired = false;

    public String getManifestName() {
        return MANIFEST;
    }

    /**
     * A restart is needed when the last staging changed application metadata (files under /adf/ or
     * /.adf/), which is read only at start-up; changed feature content alone needs none.
     */
    public boolean isRestartRequired() {
        return _restartRequired;
    }

    /**
     * @return whether the published version differs from the staged copy of that version, or from the
     * active version when it is not staged
     */
    public boolean hasConfigurationChanges(Artifact artifact) throws IOException {
        Application application = Application.getInstance();
        String version = artifact.getVersion();
        Properties local = application.isVersionAvailable(version) ? StoreUtils.getManifest(artifact.getName(), version) :
                           localManifest(artifact.getName(), application.getActiveVersion());
        return !fetchManifest(artifact).equals(local);
    }

    public void stage(Artifact artifact) throws IOException {
        Application application = Application.getInstance();
        String version = artifact.getVersion();
        Properties manifest = fetchManifest(artifact);
        Properties active = localManifest(artifact.getName(), application.getActiveVersion());
        File folder = new File(application.getStagingDirectory(version));
        StoreUtils.deleteFolder(folder);
        boolean restartRequired = false;
        int done = 0;
        TreeSet<String> paths = new TreeSet<String>(manifest.stringPropertyNames());
        for (String path : paths) {
            String checksum = download(catalogPath(version, path), new File(folder, path));
            if (!checksum.equalsIgnoreCase(manifest.getProperty(path)))
                throw new IOException("Checksum mismatch for " + path + " of version " + version);
            if (!checksum.equalsIgnoreCase(active.getProperty(path, "")) &&
                (path.startsWith("/adf/") || path.startsWith("/.adf/")))
                restartRequired = true;
            fireProgress(SECTION, path, 100.0F * ++done / paths.size());
        }
        try (OutputStream out = new FileOutputStream(new File(folder, artifact.getName()))) {
            manifest.store(out, artifact.toString());
        }
        application.addAvailableVersion(version);
        _restartRequired = restartRequired;
    }

    /**
     * Stages the latest published version.
     * @return the version staged
     */
    public String stageLatest(Artifact artifact) throws IOException {
        String latest = new DtRtCatalogsConfigurationHandler().getLatestVersion();
        if (latest == null)
            throw new IOException("No version is published");
        artifact.setVersion(latest);
        stage(artifact);
        return latest;
    }

    private Properties fetchManifest(Artifact artifact) throws IOException {
        Properties manifest = new Properties();
        try (InputStream in = open(catalogPath(artifact.getVersion(), "/" + artifact.getName()))) {
            manifest.load(in);
        }
        return manifest;
    }

    private static Properties localManifest(String name, String version) throws IOException {
        return version == null ? new Properties() : StoreUtils.getManifest(name, version);
    }

    private static String catalogPath(String version, String path) {
        return DtRtCatalogsConfigurationHandler.CATALOGS + "/" + version + path;
    }

    /**
     * @return the SHA-256 of what was written, in hex
     */
    private String download(String path, File target) throws IOException {
        target.getParentFile().mkdirs();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new DigestInputStream(open(path), digest);
             OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest())
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
