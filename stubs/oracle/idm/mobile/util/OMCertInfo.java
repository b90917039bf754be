// Stand-in for the identity SDK: what the UI shows of a client certificate in the app's key store.
package oracle.idm.mobile.util;

import java.security.cert.X509Certificate;

public class OMCertInfo {
    private final String alias;
    private final X509Certificate certificate;

    OMCertInfo(String alias, X509Certificate certificate) {
        this.alias = alias;
        this.certificate = certificate;
    }

    public String getAlias() {
        return alias;
    }

    /** The CN of the subject, or the whole subject name when it has none. */
    public String getCommonName() {
        String subject = certificate.getSubjectX500Principal().getName();
        for (String part : subject.split("(?<!\\\\),")) {
            if (part.trim().regionMatches(true, 0, "CN=", 0, 3)) {
                return part.trim().substring(3);
            }
        }
        return subject;
    }

    public String issuedTo() {
        return certificate.getSubjectX500Principal().getName();
    }

    @Override
    public String toString() {
        return getCommonName() + " (" + certificate.getIssuerX500Principal().getName() + ")";
    }
}
