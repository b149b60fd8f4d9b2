/*
 * Stand-in for the merchant backend (test and start side only, not part of the app).
 * It takes the place of the app's three hosts on one loopback port: the api host (NetWork),
 * the gateway host (NetWorkNew) and the H5 host (NetWork2, static JSON and html pages), plus
 * the upload targets the Aliyun OSS and Qiniu tokens point at. It answers the UrlPath paths
 * the jobs call, in the envelopes the beans read (code, success, message, context), from
 * in-memory state seeded from seed.json. Plain JDK: com.sun.net.httpserver.
 *
 * Alone:      java com.synovo.backend.BackendServer [port]   (see README "Backend stand-in")
 * In-process: BackendServer s = BackendServer.start(0); ... s.getPort() ... s.stop();
 */
package com.synovo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    static final String SUCCESS = "0x00000000";     // Config.SuccessCode
    static final String TOKEN_ERROR = "0x00000108"; // ErrorUtils.TOKEN_ERROR
    static final String BAD_REQUEST = "0x00000101";
    static final String NOT_FOUND = "0x00000404";
    /** The screens read a code containing "20703" as a balance too low for the amount (→ ChargeActivity). */
    static final String BALANCE_TOO_LOW = "0x00020703";

    /** One route: reads the request, returns the reply (an envelope map or a {@link Reply}). */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A business failure: answered as HTTP 200 with success false, as the backend does. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is not a JSON envelope (files, html, HTTP errors). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The parts of a request the handlers read. */
    static final class Req {
        String method;
        String path;   // decoded, without the leading "/"
        String rest;   // the part matched by a route ending in "/*"
        String host;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] body;

        /** A parameter from the query or the form body. */
        String param(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    final Store store;
    final String appKey;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private volatile boolean verbose;

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.appKey = (String) store.setting("appKey");
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        AccountRoutes.register(this);
        FileRoutes.register(this);
        HomeRoutes.register(this);
        OrderRoutes.register(this);
        OrderDetailRoutes.register(this);
        MessageRoutes.register(this);
        ProcessRoutes.register(this);
        WorkerRoutes.register(this);
        OpenClientRoutes.register(this);
        PersonalRoutes.register(this);
        WalletRoutes.register(this);
        CouponRoutes.register(this);
        InvoiceRoutes.register(this);
        MallRoutes.register(this);
        StockpileRoutes.register(this);
        CreateOrderRoutes.register(this);
        OrderHelpRoutes.register(this);
        MeasureRoutes.register(this);
        WorkerOrderRoutes.register(this);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, Store.seeded());
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address to store as the app's api and gateway url: http://127.0.0.1:port/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The address of a picture key on the stand-in ("" for none; a full address stays). */
    String url(Object key) {
        String k = AccountRoutes.text(key);
        return k.isEmpty() || k.startsWith("http") ? k : getBaseUrl() + k;
    }

    /** url() of each key of a comma list. */
    String urls(Object keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : AccountRoutes.text(keys).split(",")) {
            if (!k.trim().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : ",").append(url(k.trim()));
            }
        }
        return sb.toString();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Routes plain-http requests of this JVM through the stand-in (http.proxyHost/Port), so the
     * H5 host (http://pre-h5.vendor.example/ under ENV=test) reaches it; loopback stays direct.
     */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    /** The last SMS code issued to a phone (the same one the log shows), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** A copy of the first row of a table whose field equals value, or null: what the stand-in now holds. */
    public Map<String, Object> row(String table, String field, Object value) {
        synchronized (store) {
            Map<String, Object> r = store.find(table, field, value);
            return r == null ? null : new LinkedHashMap<>(r);
        }
    }

    /** Copies of a table's rows, for a test to check what the stand-in now holds. */
    public List<Map<String, Object>> rows(String table) {
        synchronized (store) {
            List<Map<String, Object>> copy = new ArrayList<>();
            for (Map<String, Object> row : store.table(table)) {
                copy.add(new LinkedHashMap<>(row));
            }
            return copy;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 17005;
        BackendServer server = start(port);
        server.verbose = true;
        System.out.println("[backend] stand-in on " + server.getBaseUrl()
                + " (api, gateway, uploads; H5 host through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + server.getPort() + ")");
    }

    // ---- routing

    /**
     * Adds a route: "GET v1/user/merchant/info"; a path ending in "/*" takes any rest, and
     * "GET *" any path that no other route of that method takes.
     */
    void route(String methodAndPath, Handler handler) {
        if (routes.put(methodAndPath, handler) != null) {
            throw new IllegalStateException("route registered twice: " + methodAndPath);
        }
    }

    private Handler find(Req req) {
        Handler h = routes.get(req.method + " " + req.path);
        if (h != null) {
            return h;
        }
        String p = req.path;
        int slash;
        while ((slash = p.lastIndexOf('/')) > 0) {
            p = p.substring(0, slash);
            h = routes.get(req.method + " " + p + "/*");
            if (h != null) {
                req.rest = req.path.substring(p.length() + 1);
                return h;
            }
        }
        req.rest = req.path;
        return routes.get(req.method + " *");
    }

    private void exchange(HttpExchange ex) throws IOException {
        Object result;
        Req req = null;
        try {
            req = read(ex);
            Handler h = find(req);
            if (h == null) {
                result = notFound(req);
            } else {
                synchronized (store) {
                    result = h.handle(req);
                }
            }
        } catch (Fail f) {
            result = envelope(f.code, false, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result = envelope(BAD_REQUEST, false, "请求错误: " + e);
        }
        Reply reply = result instanceof Reply ? (Reply) result
                : new Reply(200, "application/json;charset=UTF-8", Json.write(result).getBytes(StandardCharsets.UTF_8));
        if (verbose && req != null) {
            System.out.println("[backend] " + req.method + " " + req.host + "/" + req.path + " -> " + reply.status);
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean noBody = "HEAD".equals(ex.getRequestMethod()) || reply.body.length == 0;
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        // A proxied request (the H5 host) carries an absolute URI; its path is what counts.
        String rawPath = ex.getRequestURI().getRawPath();
        String path = URLDecoder.decode(rawPath == null ? "" : rawPath.replace("+", "%2B"), "UTF-8").trim();
        while (path.startsWith("/")) {
            path = path.substring(1).trim();
        }
        req.path = path;
        String host = ex.getRequestURI().getHost();
        req.host = host != null ? host : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        parseParams(ex.getRequestURI().getRawQuery(), req.query);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            req.body = buf.toByteArray();
        }
        String type = req.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(new String(req.body, StandardCharsets.UTF_8), req.form);
        }
        return req;
    }

    static void parseParams(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- envelopes

    static Map<String, Object> envelope(String code, boolean success, String message) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("success", success);
        env.put("message", message);
        return env;
    }

    /** HTTP 404 with a failure envelope: no route or no file for this request. */
    static Reply notFound(Req req) {
        Map<String, Object> env = envelope(NOT_FOUND, false, "接口不存在: " + req.method + " " + req.path);
        return new Reply(404, "application/json;charset=UTF-8", Json.write(env).getBytes(StandardCharsets.UTF_8));
    }

    /** Success with a context (CodeMsgModel, CommentBean, UserModel, IndustryModel, ...). */
    static Map<String, Object> ok(Object context) {
        Map<String, Object> env = envelope(SUCCESS, true, "操作成功");
        env.put("context", context);
        return env;
    }

    /** Success with a one-string result in "content" (CodeMsgModel: counts, links, ...). */
    static Map<String, Object> okContent(Object content) {
        Map<String, Object> env = envelope(SUCCESS, true, "操作成功");
        env.put("content", content == null ? null : String.valueOf(content));
        return env;
    }

    /**
     * One page of rows, as the list beans read it: {list, total, pageNo, pageSize}; query pageNo
     * (from 1) and pageSize (Config.pageSize when absent).
     */
    static Map<String, Object> page(Req req, List<Map<String, Object>> rows) {
        int pageNo = Math.max(1, intParam(req, "pageNo", 1));
        int pageSize = Math.max(1, intParam(req, "pageSize", 10));
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(rows.subList(from, to)));
        page.put("total", rows.size());
        page.put("pageNo", pageNo);
        page.put("pageSize", pageSize);
        return page;
    }

    /** Sorts rows by gmtCreated, the newest first, and returns them. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> {
            Object t = r.get("gmtCreated");
            return t instanceof Number ? ((Number) t).longValue() : 0L;
        }).reversed());
        return rows;
    }

    static int intParam(Req req, String name, int fallback) {
        String v = req.param(name);
        return v == null || v.trim().isEmpty() ? fallback : Integer.parseInt(v.trim());
    }

    /** The merchant of the request's "token" header; a missing or unknown token fails with TOKEN_ERROR. */
    Map<String, Object> merchant(Req req) {
        String token = req.header("token");
        Long id = token == null || token.isEmpty() ? null : store.sessions.get(token);
        Map<String, Object> m = id == null ? null : store.find("merchants", "id", id);
        if (m == null) {
            throw new Fail(TOKEN_ERROR, "登录已失效，请重新登录");
        }
        return m;
    }

    static String require(Req req, String name) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) {
            throw new Fail(BAD_REQUEST, "缺少参数 " + name);
        }
        return v;
    }

    // ---- DataSign

    /**
     * Opens AbkUtils.DataSign(text, timestamp, nonce): Base64 of AES/CBC/PKCS5Padding, key = the
     * app key's UTF-8 bytes, IV = the first 16 characters of lower-case hex MD5(timestamp + nonce).
     * The timestamp and nonce are the request's headers of those names.
     */
    Map<String, String> openDataSign(Req req, String data) {
        String timestamp = req.header("timestamp");
        String nonce = req.header("nonce");
        if (data == null || timestamp == null || nonce == null) {
            throw new Fail(BAD_REQUEST, "缺少参数 data");
        }
        String text;
        try {
            String iv = md5Hex(timestamp + nonce).substring(0, 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            text = new String(c.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(BAD_REQUEST, "数据校验失败");
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
