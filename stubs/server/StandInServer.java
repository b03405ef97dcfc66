// Stand-in for the app's backend (not served anywhere): the backend the app's Retrofit interfaces
// (Api*) talk to cannot be had, so tests and the README start this small HTTP server on a loopback
// port instead and point the app's base address at url(). Built on the JDK's HttpServer and Gson
// only. This file holds the HTTP side: a router (verb + path -> handler), the request helpers the
// handlers use (query/form params, JSON body, multipart parts, token -> user) and the JSON answer
// envelope {"code":200,"message":...,"data":...}. HTTP status is always 200 for API answers; the
// app reads `code` (400 etc. on failure, 4001 when a login is needed and the token is missing or
// no longer valid). The endpoints themselves are registered in Endpoints.java, the data lives in
// Store.java.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Answers one request: return ok(...) (sent as JSON), a Reply (raw bytes), or throw ApiError. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** Builds one HTML page (served under /web/). */
    public interface PageHandler {
        String html(Request r) throws Exception;
    }

    /** Thrown by handlers to answer {"code":code,"message":message}. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-JSON answer (files, pages). */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();              // "GET path"
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();  // "GET prefix/"

    // ---- lifecycle ----

    /**
     * Starts a server on the JVM's loopback address and port (0 = any free port) with a store
     * fresh from the seed.
     */
    public static StandInServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StandInServer server = new StandInServer(http, Store.load());
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server could not listen on port " + port, e);
        }
    }

    private StandInServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        Endpoints.registerAll(this);
    }

    /**
     * The address the server listens on, e.g. "http://127.0.0.1:18099/" (an IPv6 one in brackets):
     * the base address for Retrofit (paths are relative to it).
     */
    public String url() {
        InetSocketAddress address = http.getAddress();
        String host = address.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + address.getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening on " + server.url());
        Thread.currentThread().join();
    }

    // ---- routing ----

    public StandInServer get(String path, Handler h) {
        routes.put("GET " + clean(path), h);
        return this;
    }

    public StandInServer post(String path, Handler h) {
        routes.put("POST " + clean(path), h);
        return this;
    }

    /** GET for every path starting with prefix (e.g. "files/"). */
    public StandInServer getPrefix(String prefix, Handler h) {
        prefixRoutes.put("GET " + clean(prefix) + "/", h);
        return this;
    }

    /** Registers an HTML page at GET /web/{name}. */
    public StandInServer page(String name, PageHandler h) {
        return get("web/" + clean(name), r -> Reply.html(h.html(r)));
    }

    public static Map<String, Object> ok(String message, Object data) {
        return envelope(200, message, data);
    }

    public static Map<String, Object> ok(Object data) {
        return ok("success", data);
    }

    /**
     * A refusal (data null) leaves "data" out: Gson reads a JSON null into a CoreResponse<JsonObject>
     * as JsonNull and fails before the app can show the message.
     */
    static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        if (data != null || code == 200) m.put("data", data);
        return m;
    }

    /** "/fishing//user/x/" -> "fishing/user/x". */
    static String clean(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Object answer;
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = clean(ex.getRequestURI().getPath());
        try {
            Request r = new Request(this, ex, method, path);
            Handler h = routes.get(method + " " + path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if ((method + " " + path).startsWith(e.getKey())) h = e.getValue();
                }
            }
            if (h == null) {
                answer = envelope(404, "no such endpoint: " + method + " /" + path, null);
            } else {
                synchronized (store) {
                    answer = h.handle(r);
                }
            }
        } catch (ApiError e) {
            answer = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            answer = envelope(500, "server error: " + e, null);
        }
        Reply reply = answer instanceof Reply ? (Reply) answer
                : new Reply(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        Object code = answer instanceof Map ? ((Map<?, ?>) answer).get("code") : reply.status;
        System.out.println("[stand-in server] " + method + " /" + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    // ---- the request as handlers see it ----

    public static final class Request {
        public final String method, path;
        public final byte[] body;
        private final StandInServer server;
        private final Headers headers;
        private final Map<String, String> params = new LinkedHashMap<>();

        Request(StandInServer server, HttpExchange ex, String method, String path) throws IOException {
            this.server = server;
            this.method = method;
            this.path = path;
            this.headers = ex.getRequestHeaders();
            try (InputStream in = ex.getRequestBody()) {
                this.body = in.readAllBytes();
            }
            parseForm(ex.getRequestURI().getRawQuery());
            if (header("Content-Type").startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public Store store() {
            return server.store;
        }

        /** An absolute address on this server for a root-relative path, e.g. "files/1/a.jpg". */
        public String url(String relative) {
            return server.url() + clean(relative);
        }

        public String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }

        /** A query (or form) parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public Map<String, String> params() {
            return Collections.unmodifiableMap(params);
        }

        /** A parameter that must be present and not blank, else code 400. */
        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new ApiError(400, "缺少参数 " + name);
            return v.trim();
        }

        public int intParam(String name) {
            String v = need(name);
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数 " + name + " 不是整数: " + v);
            }
        }

        /** The JSON body as an object (code 400 if it is not one). */
        public JsonObject json() {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "请求体不是 JSON 对象");
            }
        }

        /** A string member of the JSON body that must be present and not blank, else code 400. */
        public String need(JsonObject o, String name) {
            if (o.has(name) && o.get(name).isJsonPrimitive()) {
                String v = o.get(name).getAsString().trim();
                if (!v.isEmpty()) return v;
            }
            throw new ApiError(400, "缺少参数 " + name);
        }

        public List<Multipart.Part> parts() {
            try {
                return Multipart.parse(header("Content-Type"), body);
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "multipart 请求无效: " + e.getMessage());
            }
        }

        /** The token the app sends in the `token` header ("" when logged out). */
        public String token() {
            return header("token").trim();
        }

        /** The logged-in user, or null when the token is missing or no longer valid. */
        public Store.User user() {
            return server.store.userByToken(token());
        }

        /** The logged-in user, else code 4001. */
        public Store.User requireUser() {
            Store.User u = user();
            if (u == null) throw new ApiError(4001, "登录已失效，请重新登录");
            return u;
        }
    }
}
