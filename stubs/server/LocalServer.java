package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the school platform's servers (the API on BASEURL and BASEURL_NEW_V1, and the
 * picture store on IMAGE_BASEURL, which keeps what is PUT under its path and serves it back), on
 * 127.0.0.1 at a free port. Each module's handlers do the
 * work on the in-memory {@link Store}; replies have the platform's shape
 * {"code": ..., "msg": ..., "data": {...}}: code "1" is success on /API/ paths, "0" on /api/ paths,
 * which also need the Authorization header of a token that tms-auth-center issued (else 401).
 */
public final class LocalServer {

    /** Answers one request with the reply's JSON, working on the store. */
    public interface Handler {
        JsonObject handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private Function<String, Page> pageFinder = path -> null;

    /** Answers one request for a web page with its HTML, working on the store. */
    public interface Page {
        String html(Request request) throws Exception;
    }

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        LoginApi.register(this);
        HomeApi.register(this);
        PhotoApi.register(this);
        CircleApi.register(this);
        NoticeApi.register(this);
        AttendanceApi.register(this);
        GradeApi.register(this);
        AwardApi.register(this);
        QualityApi.register(this);
        MoralApi.register(this);
        TeachEvaluationApi.register(this);
        FeesApi.register(this);
        LocardApi.register(this);
        NetPhoneApi.register(this);
        VisitorApi.register(this);
        VolunteerApi.register(this);
        OrderingApi.register(this);
        CourseApi.register(this);
        http.start();
    }

    public static LocalServer start() throws IOException {
        return new LocalServer();
    }

    /** http://127.0.0.1:PORT, the base for every URL the app builds. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Routes a path: "parent/pLoginV634" stands for /API/parent/pLoginV634.do; a path starting
     * with "/" is taken as it is.
     */
    public void on(String path, Handler handler) {
        routes.put(path.startsWith("/") ? path : "/API/" + path + ".do", handler);
    }

    /** Serves a web page (the platform's H5 pages) at the path, taken as it is. */
    public void onPage(String path, Page page) {
        pages.put(path, page);
    }

    /** Serves the web pages the store names, looked up on each request: the page at a path, or null. */
    public void onPages(Function<String, Page> finder) {
        pageFinder = finder;
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1");
        reply.addProperty("msg", "成功");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    public static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", msg);
        return reply;
    }

    /** Success on the /api/ services, whose code is "0". */
    public static JsonObject okV1(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", "success");
        reply.add("data", data);
        return reply;
    }

    /** The talkId a /api/ request's token belongs to, or null. */
    public String tokenUser(Request request) {
        String auth = request.authorization;
        if (auth == null || auth.indexOf(' ') < 0) {
            return null;
        }
        synchronized (store) {
            return store.tokens.get(auth.substring(auth.indexOf(' ') + 1));
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] file;
            synchronized (store) {
                file = store.files.get(path);
            }
            if (file != null) {
                send(exchange, 200, "application/octet-stream", file);
                return;
            }
            if ("PUT".equals(exchange.getRequestMethod())) {
                // the picture store: the bytes are kept under the path and served back by GET
                byte[] body = Request.readAll(exchange.getRequestBody());
                synchronized (store) {
                    store.files.put(path, body);
                }
                send(exchange, 200, "text/plain", new byte[0]);
                return;
            }
            Page page;
            synchronized (store) {
                page = pages.containsKey(path) ? pages.get(path) : pageFinder.apply(path);
            }
            if (page != null) {
                String html;
                synchronized (store) {
                    html = page.html(new Request(exchange));
                }
                send(exchange, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(exchange);
            if (path.startsWith("/api/") && !path.startsWith("/api/tms-auth-center/") && tokenUser(request) == null) {
                send(exchange, 401, "application/json", "{\"code\":\"401\",\"msg\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (store) {
                reply = handler.handle(request);
            }
            send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
