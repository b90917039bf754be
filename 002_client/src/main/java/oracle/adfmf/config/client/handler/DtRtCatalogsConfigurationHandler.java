package oracle.adfmf.config.client.handler;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.adfmf.framework.exception.AdfException;

/**
 * The catalog of versions published on the delivery server (folder "catalogs" of the delivery root),
 * in version order.
 */
public class DtRtCatalogsConfigurationHandler extends ConfigurationHandler {
    static final String CATALOGS = "catalogs";

    /**
     * Orders versions by their dot-separated parts, numeric parts by value ("1.10" after "1.9").
     */
    private static final Comparator<String> VERSION_ORDER = new Comparator<String>() {
        public int compare(String a, String b) {
            String[] pa = a.split("\\.");
            String[] pb = b.split("\\.");
            for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
                int c = pa[i].matches("\\d+") && pb[i].matches("\\d+") ?
                        Long.compare(Long.parseLong(pa[i]), Long.parseLong(pb[i])) : pa[i].compareTo(pb[i]);
                if (c != 0)
                    return c;
            }
            return Integer.compare(pa.length, pb.length);
        }
    };

    public String[] getCatalogVersions() throws AdfException {
        try {
            List<String> versions = list(CATALOGS);
            Collections.sort(versions, VERSION_ORDER);
            return versions.toArray(new String[versions.size()]);
        } catch (IOException e) {
            throw new AdfException(e, "ERROR");
        }
    }

    /**
     * @return the highest published version, or null when none is published
     */
    public String getLatestVersion() throws AdfException {
        String[] versions = getCatalogVersions();
        return versions.length == 0 ? null : versions[versions.length - 1];
    }
}
