/*
 * Stand-in for the app's backend, which does not exist here: a small HTTP server on loopback
 * with in-memory state (see Data). This file holds the server, the routing, the reply envelope,
 * request parsing, paging, image and page serving, and the /stub/ control paths.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request runs on the server's pool of four daemon threads. parse turns it into a Req from
 * the query string and then from either a url-encoded body or a multipart body. The request then
 * gets the shared Data and is dispatched while holding Data's monitor, so handlers run one at a
 * time. dispatch tries stub/ control paths first, then the routes that the four register calls in
 * the constructor put in the map, then an image or page from Data for GET, and otherwise it
 * answers with a 404 envelope. A Fail becomes an envelope with its code and message at HTTP 200,
 * while any other exception gives code and status 500. Raw replies are sent as they are with their
 * own content type, and all other replies go through envelope, which leaves out data and pageInfo
 * when they are null. start must run before getPort or baseUrl, which read the bound server.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE_SIZE = 10;

    /** One route: computes the reply from the state and the request. */
    interface Route {
        Reply handle(Req r) throws Exception;
    }

    /** Thrown anywhere in a route to answer with a non-zero code and no data. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An uploaded file part. */
    static class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A parsed request: method, route path, params (query + form + multipart text) and files. */
    static class Req {
        String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        Data d;

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !p(k).isEmpty();
        }

        /** The session's user: uid and token must match, else code 1001. */
        Data.M user() {
            Data.M u = userOrNull();
            if (u == null) throw new Fail(1001, "请重新登录");
            return u;
        }

        Data.M userOrNull() {
            Data.M u = d.users.get(p("uid"));
            return u != null && u.s("token").equals(p("token")) && has("token") ? u : null;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    /** The envelope {"code","msg","data","pageInfo"}, or raw bytes for images, pages and controls. */
    static class Reply {
        int code, status = 200;
        String msg, type;
        Object data;
        Map<String, Object> pageInfo;
        byte[] raw;

        static Reply ok(String msg, Object data) {
            Reply r = new Reply();
            r.msg = msg;
            r.data = data;
            return r;
        }

        static Reply ok(Object data) {
            return ok("请求成功", data);
        }

        static Reply err(int code, String msg) {
            Reply r = ok(msg, null);
            r.code = code;
            return r;
        }

        /** One page (size 10) of list, with pageInfo {page, isMore}. */
        static Reply page(Req req, List<?> list) {
            int page = req.page(), from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(list.size(), from + PAGE_SIZE);
            Reply r = ok(new java.util.ArrayList<>(list.subList(from, to)));
            r.pageInfo = pageInfo(page, to < list.size());
            return r;
        }

        static Map<String, Object> pageInfo(int page, boolean more) {
            Map<String, Object> pi = new LinkedHashMap<>();
            pi.put("page", page);
            pi.put("isMore", more ? 1 : 0);
            return pi;
        }

        static Reply raw(int status, String type, byte[] bytes) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.raw = bytes;
            return r;
        }

        static Reply text(int status, String text) {
            return raw(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object o) {
            return raw(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    final Data data;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    public StubServer() {
        data = new Data();
        SessionRoutes.register(this);
        DrivingRoutes.register(this);
        PayRoutes.register(this);
        AccountRoutes.register(this);
    }

    void route(String path, Route r) {
        routes.put(path, r);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public void start(int port) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, run -> {
            Thread t = new Thread(run, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server at " + s.baseUrl());
    }

    private void exchange(HttpExchange ex) {
        Reply r;
        try {
            Req req = parse(ex);
            req.d = data;
            synchronized (data) {
                r = dispatch(req);
            }
        } catch (Fail f) {
            r = Reply.err(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.err(500, "服务器错误: " + e);
            r.status = 500;
        }
        try {
            byte[] body = r.raw != null ? r.raw : envelope(r).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.raw != null ? r.type : "application/json; charset=utf-8");
            ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static String envelope(Reply r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        o.addProperty("msg", r.msg);
        if (r.data != null) o.add("data", GSON.toJsonTree(r.data));
        if (r.pageInfo != null) o.add("pageInfo", GSON.toJsonTree(r.pageInfo));
        return GSON.toJson(o);
    }

    /** Route path: the request path without its leading "/" and the API prefix "api.php/xcf/". */
    static String routePath(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.startsWith("api.php/xcf/") ? p.substring("api.php/xcf/".length()) : p;
    }

    private Reply dispatch(Req r) throws Exception {
        try {
            if (r.path.startsWith("stub/")) return control(r);
            Route route = routes.get(r.path);
            if (route != null) return route.handle(r);
        } catch (Fail f) {
            return Reply.err(f.code, f.getMessage());
        }
        boolean get = r.method.equals("GET");
        byte[] img = get ? data.image(r.path) : null;
        if (img != null) return Reply.raw(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", img);
        String page = get ? data.page(r.path) : null;
        if (page != null) return Reply.raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        Reply nf = Reply.err(404, "接口不存在: " + r.path);
        nf.status = 404;
        return nf;
    }

    /** The /stub/ control paths, standing in for the SMS gateway, the driver's app and a test's view. */
    private Reply control(Req r) {
        switch (r.path) {
            case "stub/sms": {
                String code = data.sms.get(r.p("phone"));
                return code == null ? Reply.text(404, "") : Reply.text(200, code);
            }
            case "stub/order":
                try {
                    return Reply.json(DrivingRoutes.move(r));
                } catch (Fail f) {
                    return Reply.text(400, f.getMessage());
                }
            case "stub/version":
                return Reply.json(SessionRoutes.setVersion(r));
            case "stub/state":
                return Reply.json(data.dump());
            default:
                return Reply.text(404, "unknown control " + r.path);
        }
    }

    private static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = routePath(ex.getRequestURI().getPath());
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    static void form(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts become params, parts with a filename become files. */
    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headEnd + 4 ? next - 2 : next;
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                Matcher n = NAME.matcher(head), f = FILE.matcher(head);
                if (n.find()) {
                    if (f.find()) r.files.put(n.group(1), new Part(f.group(1), content));
                    else r.p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
