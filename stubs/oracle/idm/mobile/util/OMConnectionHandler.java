// Stand-in for the identity SDK: HTTP(S) connections of the sign-in service, trusting the system CAs and the app's accepted server certificates.
package oracle.idm.mobile.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

public class OMConnectionHandler {
    private final Context context;
    private final String[] protocols;
    private final String[] cipherSuites;
    private SSLSocketFactory socketFactory;

    public OMConnectionHandler(Context context, String[] protocols, String[] cipherSuites) {
        this.context = context;
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;
    }

    /** Rebuilds the socket factory, so server certificates accepted since are trusted. */
    public synchronized void reinitializeHttpClient() {
        socketFactory = null;
    }

    /** Opens a connection; HTTPS ones use the configured protocols, cipher suites and trust. */
    public HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(getSocketFactory());
        }
        return connection;
    }

    /** Sends the request (absolute URI) with the extra headers and reads the whole response. */
    public HttpResponse execute(HttpRequest request, Map<String, String> extraHeaders) throws IOException {
        HttpURLConnection connection = openConnection(new URL(request.getRequestLine().getUri()));
        connection.setRequestMethod(request.getRequestLine().getMethod());
        for (Header header : request.getAllHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }
        for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                ((HttpEntityEnclosingRequest) request).getEntity().writeTo(out);
            } finally {
                out.close();
            }
        }
        int status = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] body = new byte[0];
        if (in != null) {
            try {
                body = in.readAllBytes();
            } finally {
                in.close();
            }
        }
        response.setEntity(new ByteArrayEntity(body));
        connection.disconnect();
        return response;
    }

    private synchronized SSLSocketFactory getSocketFactory() throws IOException {
        if (socketFactory == null) {
            try {
                final X509TrustManager system = trustManager(null);
                KeyStore local = new OMCertService(context).loadServerStore();
                final X509TrustManager app = local.size() > 0 ? trustManager(local) : null;
                TrustManager either = new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        system.checkClientTrusted(chain, authType);
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            system.checkServerTrusted(chain, authType);
                        } catch (CertificateException e) {
                            if (app == null) {
                                throw e;
                            }
                            app.checkServerTrusted(chain, authType);
                        }
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return system.getAcceptedIssuers();
                    }
                };
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[] { either }, null);
                socketFactory = new ConfiguredSocketFactory(ssl.getSocketFactory());
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return socketFactory;
    }

    static X509TrustManager trustManager(KeyStore store) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }

    /** Sets the configured protocols and cipher suites on each socket it makes. */
    private class ConfiguredSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;

        ConfiguredSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        private Socket configure(Socket socket) {
            if (socket instanceof SSLSocket) {
                if (protocols != null) {
                    ((SSLSocket) socket).setEnabledProtocols(protocols);
                }
                if (cipherSuites != null) {
                    ((SSLSocket) socket).setEnabledCipherSuites(cipherSuites);
                }
            }
            return socket;
        }

        public String[] getDefaultCipherSuites() {
            return cipherSuites != null ? cipherSuites : delegate.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return configure(delegate.createSocket(s, host, port, autoClose));
        }

        public Socket createSocket(String host, int port) throws IOException {
            return configure(delegate.createSocket(host, port));
        }

        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return configure(delegate.createSocket(host, port, localHost, localPort));
        }

        public Socket createSocket(InetAddress host, int port) throws IOException {
            return configure(delegate.createSocket(host, port));
        }

        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
            return configure(delegate.createSocket(address, port, localAddress, localPort));
        }
    }

    /**
     * A server's request for a client certificate: accepted key types and issuers, and the server's URL when
     * known (host null and port -1 otherwise).
     */
    public static class OMClientCertChallenge {
        private final URL url;
        private final String[] keys;
        private final Principal[] issuers;

        public OMClientCertChallenge(URL url, String[] keys, Principal[] issuers) {
            this.url = url;
            this.keys = keys;
            this.issuers = issuers;
        }

        public String[] getKeys() {
            return keys;
        }

        public Principal[] getIssuers() {
            return issuers;
        }

        public String getHost() {
            return url == null ? null : url.getHost();
        }

        public int getPort() {
            return url == null ? -1 : url.getPort();
        }

        @Override
        public String toString() {
            return "OMClientCertChallenge[host=" + getHost() + ", port=" + getPort() + ", keys="
                   + Arrays.toString(keys) + ", issuers=" + Arrays.toString(issuers) + "]";
        }
    }
}
