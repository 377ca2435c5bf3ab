// Stand-in for the app's backend HTTP API, which cannot be had here: serves the endpoints that the
// app calls from in-memory state (State, seeded from seed.json) on 127.0.0.1. Tests and the start command use it.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** The app's base-URL setting, read once by http/url/Url.getBasePath(). */
    public static final String BASE_URL_PROPERTY = "artdesign.baseUrl";

    interface Api {
        JsonElement call(Req q);
    }

    /** "controller/action" in lower case, so that the app's mixed-case paths all match. */
    static final Map<String, Api> routes = new HashMap<>();

    static {
        AccountApi.register(routes);
        ArticleApi.register(routes);
        LiveApi.register(routes);
        OrderApi.register(routes);
    }

    private static HttpServer server;
    private static int port;
    private static volatile State state;

    /**
     * Starts the server on a free port of 127.0.0.1 (the same port again after a stop), sets the
     * base-URL property and returns the base URL, ending in "/api/". A running server is kept.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            port = server.getAddress().getPort();
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            if (state == null) {
                state = new State(root());
            }
        }
        String base = root() + "api/";
        System.setProperty(BASE_URL_PROPERTY, base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Drops every change and reloads the seed; the port stays. */
    public static synchronized State reset() {
        state = new State(root());
        return state;
    }

    /** What the stand-in now holds. */
    public static State state() {
        return state;
    }

    static String root() {
        return "http://127.0.0.1:" + port + "/";
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        State s = state;
        try {
            if (path.startsWith("/api/")) {
                api(ex, s, path.substring(5));
            } else if (path.startsWith("/files/")) {
                file(ex, s, path.substring(7));
            } else if (path.startsWith("/h5/")) {
                String html;
                synchronized (s) {
                    html = s.page(path.substring(4));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "" : html);
            } else {
                send(ex, 404, "text/plain", "");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void api(HttpExchange ex, State s, String action) throws IOException {
        Api api = routes.get(action.toLowerCase(Locale.ROOT));
        if (api == null) {
            send(ex, 404, "text/plain", "");
            return;
        }
        Req q = new Req(s, ex);
        JsonObject out = new JsonObject();
        synchronized (s) {
            try {
                JsonElement data = api.call(q);
                out.addProperty("error_code", 0);
                out.addProperty("error_desc", q.message);
                out.add("data", data);
            } catch (Req.Fail f) {
                out.addProperty("error_code", f.code);
                out.addProperty("error_desc", f.getMessage());
            }
        }
        send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(out));
    }

    /** Serves what the seed points at and what was uploaded; takes the PUT of a video upload. */
    private static void file(HttpExchange ex, State s, String name) throws IOException {
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean issued;
            synchronized (s) {
                issued = s.table("vod").values().stream().anyMatch(v -> name.equals(State.str(v, "_file")));
                if (issued) {
                    s.files.put(name, body);
                }
            }
            send(ex, issued ? 200 : 404, "text/plain", "");
            return;
        }
        byte[] bytes = s.files.get(name);
        if (bytes == null) {
            send(ex, 404, "text/plain", "");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", State.type(name));
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // On a device Android's own HTTP stack adds these two, and the app's callbacks read them
        // by their exact names; the JVM's does not, so the stand-in sends them. Headers.set would
        // lower-case the names, so they go into its map as they are.
        List<String> now = Collections.singletonList(String.valueOf(System.currentTimeMillis()));
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, List<String>> headers = (Map<String, List<String>>) map.get(ex.getResponseHeaders());
            headers.put("X-Android-Sent-Millis", now);
            headers.put("X-Android-Received-Millis", now);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
