/*
 * Stand-in for every host the app calls. One HTTP server on 127.0.0.1; the JVM's proxy setting
 * (http.proxyHost/http.proxyPort) sends every HttpURLConnection here, and the absolute URI of each
 * request names the host the app meant. Each backend answers for its own hosts from stubs/data.
 * Tests and the start command share {@link #start()}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One stand-in backend: answers a request for a host it serves, or returns false. */
    public interface Backend {
        boolean handle(HttpExchange ex, String host, int port, String path) throws IOException;
    }

    /** The backends, one file each in this package. */
    private static final List<Backend> BACKENDS = new ArrayList<>();
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once per JVM and points the proxy setting at it; returns its port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            try {
                BACKENDS.add(new SoapBackend());     // the helper app's SOAP backend and its download port
                BACKENDS.add(new WeekendBackend());  // the city-news backend
                BACKENDS.add(new TravelBackend());   // the travel guide's hosts
                BACKENDS.add(new WeiboBackend());    // the weibo sign-in and posting hosts
                BACKENDS.add(new MapBackend());      // the map search host (search, geocoding, routes)
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StubServer::dispatch);
            server.start();
        }
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        return server.getAddress().getPort();
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            int port = uri.getPort();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceAll(":.*", "");
                port = h != null && h.contains(":") ? Integer.parseInt(h.replaceAll(".*:", "")) : 80;
            }
            if (port < 0) {
                port = 80;
            }
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            for (Backend b : BACKENDS) {
                if (b.handle(ex, host, port, path)) {
                    return;
                }
            }
            send(ex, 404, "text/plain", "no stand-in for " + host + ":" + port + path);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The folder of the stand-in data: stubs/data under the project's root. */
    public static File dataDir() {
        return new File(System.getProperty("user.dir"), "stubs/data");
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    public static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Query (or form body) parameters, decoded as UTF-8. */
    public static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
