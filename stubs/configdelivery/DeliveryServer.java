// Stand-in for the configuration delivery server: serves the versions published in a folder over HTTP on loopback.
package configdelivery;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Folder layout: catalogs/&lt;version&gt;/&lt;files of the version&gt;, sandboxes/&lt;name&gt;/.
 * GET /catalogs and /sandboxes list the folder names, one a line; GET /catalogs/&lt;version&gt;/manifest.properties
 * lists each file of the version as "/&lt;path&gt;=&lt;SHA-256&gt;"; GET /catalogs/&lt;version&gt;/&lt;path&gt; is the file.
 */
public class DeliveryServer {
    private final Path _root;
    private final HttpServer _server;

    public DeliveryServer(File root) throws IOException {
        _root = root.toPath().toAbsolutePath().normalize();
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        _server.createContext("/", this::handle);
        _server.start();
    }

    /** Base URL of the server, for the "url" item of the delivery mechanism. */
    public String getUrl() {
        return "http://" + _server.getAddress().getHostString() + ":" + _server.getAddress().getPort();
    }

    public void stop() {
        _server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Path target = _root.resolve(path.substring(1)).normalize();
            if (!target.startsWith(_root)) {
                send(exchange, 404, new byte[0]);
            } else if (path.equals("/catalogs") || path.equals("/sandboxes")) {
                send(exchange, 200, String.join("\n", folders(target)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/catalogs/") && target.getFileName().toString().equals("manifest.properties")) {
                send(exchange, 200, manifest(target.getParent()));
            } else if (path.startsWith("/catalogs/") && Files.isRegularFile(target)) {
                send(exchange, 200, Files.readAllBytes(target));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<String> folders(Path dir) throws IOException {
        List<String> names = new ArrayList<String>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> children = Files.list(dir)) {
                children.filter(Files::isDirectory).forEach(p -> names.add(p.getFileName().toString()));
            }
        }
        names.sort(null);
        return names;
    }

    private static byte[] manifest(Path version) throws Exception {
        if (!Files.isDirectory(version))
            throw new IOException("No version " + version.getFileName());
        StringBuilder manifest = new StringBuilder();
        List<Path> files = new ArrayList<Path>();
        try (Stream<Path> all = Files.walk(version)) {
            all.filter(Files::isRegularFile).sorted().forEach(files::add);
        }
        for (Path file : files) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)))
                hex.append(String.format("%02x", b));
            String name = "/" + version.relativize(file).toString().replace(File.separatorChar, '/');
            manifest.append(name.replace(":", "\\:").replace("=", "\\=")).append('=').append(hex).append('\n');
        }
        return manifest.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
