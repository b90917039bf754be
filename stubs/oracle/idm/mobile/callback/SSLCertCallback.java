// Stand-in for the identity SDK: the user's answer to an untrusted server certificate warning.
package oracle.idm.mobile.callback;

public interface SSLCertCallback {
    void confirmSSLCertificate();

    void cancelSSLCertificate();
}
