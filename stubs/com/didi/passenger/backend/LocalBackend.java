/*
 * The local backend: a small HTTP server (the JDK's com.sun.net.httpserver) that stands in for the app's servers
 * while it runs on this machine. It listens on 127.0.0.1 at the port of the setting "didi.rpc.base" (the base url
 * that the RPC library stand-in sends every request to, by default http://127.0.0.1:8080), answers each path that
 * the app's jobs call with the JSON that their response models read, and keeps in memory what a job writes, so
 * that what is listed afterwards comes from it. State lives as long as the server: start() after stop() begins
 * empty.
 *
 * Started by the start command (src/test/java/com/didi/passenger/start/Start.java) and by the tests that need it:
 *   LocalBackend.start();  ...  LocalBackend.stop();
 * start() does nothing if this class has a server running already. Where the setting is not given and its default
 * port is taken (another run on this machine), start() takes a free port and sets the setting to it until stop().
 * java com.didi.passenger.backend.LocalBackend runs it on its own until the process ends.
 *
 * A path is matched as it is, or by its tail at a '/' (a base url's own path prefix, such as /gulfstream/api/v1/,
 * does not matter); leading and trailing '/' are ignored. A path that no area knows gets HTTP 200 with the error
 * envelope {"errno":404,"errmsg":"no such path: /..."} (BtsBaseObject and the other envelopes read errno/errmsg;
 * errno 0 is success), and so does a handler that throws (errno 500).
 *
 * To add the paths of a part: write one class per area in this package that implements BackendArea (see
 * AddressArea), put the paths and handlers in addPaths(), keep what it writes in the area's own fields, and add
 * the class to AREAS below. A handler gets the request's parameters merged from the query and the body
 * (BackendRequest: form, JSON or multipart, as the app's serializers send them) and returns the answer:
 * Envelope.ok() plus the fields the response model reads (or, for a picture, a "data:<type>;base64,..." string,
 * which is sent as those bytes).
 */
package com.didi.passenger.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalBackend {

    /** The setting that names the base url (and so the port); the RPC library stand-in reads the same one. */
    public static final String BASE_SETTING = "didi.rpc.base";
    public static final String DEFAULT_BASE = "http://127.0.0.1:8080";

    /** The areas whose paths the server answers; a part adds its class here. */
    private static BackendArea[] newAreas() {
        return new BackendArea[]{
                new AddressArea(),
                new PoiArea(),
                new FaceArea(),
                new SagaArea(),
                new PayArea(),
                new DetailArea(),
                new SafetyArea(),
                new ShellArea(),
                new RouteChooserArea(),
                new CarmateCommonArea(),
                new GalrotraArea(),
                new MinecraftArea(),
                new BtsBusinessArea(),
                new CarmateFeaturesArea(),
                new LoginArea(),
        };
    }

    /** A handler of one path. */
    public interface Handler {
        JsonElement handle(BackendRequest request) throws Exception;
    }

    /** The paths of an area, as an area registers them. */
    public static final class Paths {
        private final Map<String, Handler> handlers = new LinkedHashMap<>();

        /** Registers a path; a path that an earlier area registered keeps its first handler (and a warning is printed). */
        public Paths add(String path, Handler handler) {
            String key = normalize(path);
            if (handlers.containsKey(key)) {
                System.err.println("LocalBackend: path " + key + " is registered twice; the first handler answers");
                return this;
            }
            handlers.put(key, handler);
            return this;
        }
    }

    private static HttpServer server;
    private static boolean pointedSetting;
    private static ExecutorService executor;
    private static Map<String, Handler> handlers = Collections.emptyMap();
    private static BackendArea[] running = new BackendArea[0];
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    private LocalBackend() {
    }

    /** Starts the server at the port of the setting, unless it runs already. */
    public static void start() {
        start(newAreas());
    }

    /** Starts the server with just the given areas (a test that needs no more, or none), unless it runs already. */
    public static synchronized void start(BackendArea... areas) {
        if (server != null) {
            return;
        }
        URI base = URI.create(base());
        int port = base.getPort() > 0 ? base.getPort() : 80;
        Paths paths = new Paths();
        for (BackendArea area : areas) {
            area.addPaths(paths);
        }
        handlers = paths.handlers;
        running = areas;
        LOG.clear();
        try {
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException busy) {
                if (System.getProperty(BASE_SETTING) != null) {
                    throw busy;
                }
                // The default port is taken (another run on this machine): take a free one and point the
                // setting at it, so that this run's requests come here.
                s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                port = s.getAddress().getPort();
                System.setProperty(BASE_SETTING, "http://127.0.0.1:" + port);
                pointedSetting = true;
            }
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-backend");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new IllegalStateException("the local backend cannot listen on 127.0.0.1:" + port
                    + " (" + BASE_SETTING + "=" + base() + ")", e);
        }
    }

    /** Stops the server and forgets what was written. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            handlers = Collections.emptyMap();
            running = new BackendArea[0];
            if (pointedSetting) {
                System.clearProperty(BASE_SETTING);
                pointedSetting = false;
            }
        }
    }

    /** The running area of that class (an area that reads what another keeps), or null where none runs. */
    public static synchronized <T extends BackendArea> T area(Class<T> type) {
        for (BackendArea a : running) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        return null;
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** The base url of the setting, without a trailing '/'. */
    public static String base() {
        String base = System.getProperty(BASE_SETTING);
        if (base == null || base.trim().isEmpty()) {
            base = DEFAULT_BASE;
        }
        return base.trim().replaceAll("/+$", "");
    }

    /** The requests answered since the start, one line each ("GET /path -> errno"). */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        JsonElement answer;
        try {
            BackendRequest request = BackendRequest.read(exchange);
            Handler handler = find(normalize(path));
            if (handler == null) {
                answer = Envelope.error(404, "no such path: " + path);
            } else {
                answer = handler.handle(request);
                if (answer == null) {
                    answer = Envelope.ok();
                }
            }
        } catch (Exception e) {
            answer = Envelope.error(500, e.toString());
        }
        JsonElement errno = answer.isJsonObject() ? ((JsonObject) answer).get("errno") : null;
        LOG.add(exchange.getRequestMethod() + " " + path + " -> " + (errno != null ? errno : "200"));
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        String type = "application/json; charset=utf-8";
        String data = answer.isJsonPrimitive() ? answer.getAsString() : "";
        if (data.startsWith("data:") && data.contains(";base64,")) {
            // A "data:<type>;base64,<bytes>" answer is sent as those bytes (a picture, say).
            type = data.substring(5, data.indexOf(";base64,"));
            bytes = java.util.Base64.getDecoder().decode(data.substring(data.indexOf(";base64,") + 8));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The handler of a path: the one registered for it, else the one whose path is its longest tail. */
    private static Handler find(String path) {
        Map<String, Handler> current = handlers;
        Handler exact = current.get(path);
        if (exact != null) {
            return exact;
        }
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : current.entrySet()) {
            String known = e.getKey();
            if (!known.isEmpty() && path.endsWith("/" + known) && known.length() > bestLength) {
                best = e.getValue();
                bestLength = known.length();
            }
        }
        return best;
    }

    static String normalize(String path) {
        return path == null ? "" : path.trim().replaceAll("^/+", "").replaceAll("/+$", "").replaceAll("/{2,}", "/");
    }

    /** Runs the backend on its own: java com.didi.passenger.backend.LocalBackend (with -Ddidi.rpc.base=...). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("local backend on " + base());
        Thread.currentThread().join();
    }
}
