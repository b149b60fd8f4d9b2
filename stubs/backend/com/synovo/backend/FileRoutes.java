/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the upload side and the H5 host of the backend stand-in. The OSS and Qiniu token paths hand
 * out credentials whose upload target is the stand-in itself; an uploaded file is kept by its
 * key and served back at <fileUrl><key> (fileUrl = http://127.0.0.1:<port>/):
 *  - Aliyun OSS: endpoint http://files.standin.invalid:<port>/, a name that only the JVM's http
 *    proxy setting (BackendServer.useAsHttpProxy; the OSS SDK takes http.proxyHost as its proxy)
 *    leads to the stand-in. An IP endpoint would not do: the SDK then sends a null Host header
 *    unless its ClientConfiguration names one (the app passes none), and under Robolectric
 *    "localhost" counts as an IP. For such a name the SDK leaves the bucket out of the path:
 *    an upload is PUT /<key> signed "Authorization: OSS …".
 *  - Qiniu: a form upload (multipart POST of token, key, file) to the root, answered {key, hash}.
 * GET of any path no other route takes serves the file of that key.
 * The H5 host serves the static JSON of seed.json "h5" (json/...) and plain html pages (html/...).
 */
package com.synovo.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.Reply;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.notFound;
import static com.synovo.backend.BackendServer.ok;

final class FileRoutes {

    static final String BUCKET = "merchant-files";
    static final String OSS_HOST = "files.standin.invalid";

    private final BackendServer server;
    private final Store store;

    private FileRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        FileRoutes f = new FileRoutes(s);
        s.route("POST v1/plugin/ossStsToken", f::ossStsToken);
        s.route("POST v1/plugin/qiNiuUpToken", f::qiniuUpToken);
        s.route("PUT *", f::ossUpload);
        s.route("POST ", f::qiniuUpload);
        s.route("GET *", f::serve);
        s.route("GET json/*", f::h5Json);
        s.route("GET html/*", f::h5Page);
    }

    // ---- tokens

    /** CommentBean<FileModel.FileBean>: STS credentials for an OSSClient aimed at the stand-in. Needs no session (registration uploads before login). */
    private Object ossStsToken(Req req) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("accessKeyId", "STS.standin");
        c.put("accessKeySecret", "standin-secret");
        c.put("securityToken", "standin-" + store.nextId());
        c.put("expiration", "2099-12-31T00:00:00Z");
        c.put("bucket", BUCKET);
        c.put("endpoint", "http://" + OSS_HOST + ":" + server.getPort() + "/");
        c.put("fileUrl", server.getBaseUrl());
        return ok(c);
    }

    /** FileModel: a Qiniu upload token (access key : sign : put policy) and the download base. */
    private Object qiniuUpToken(Req req) {
        server.merchant(req);
        String policy = "{\"scope\":\"" + BUCKET + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        Base64.Encoder b64 = Base64.getUrlEncoder();
        String sign = b64.encodeToString(BackendServer.md5Hex(policy + server.appKey).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("upToken", "standin:" + sign + ":" + b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
        c.put("fileUrl", server.getBaseUrl());
        return ok(c);
    }

    // ---- upload targets

    /** An OSS PutObject (signed "Authorization: OSS …"); any other PUT no route takes is unknown. */
    private Reply ossUpload(Req req) {
        String auth = req.header("Authorization");
        if (auth == null || !auth.startsWith("OSS ")) {
            return notFound(req);
        }
        return keep(req.rest, req.body, req.header("Content-Type"));
    }

    private Reply keep(String key, byte[] body, String type) {
        store.files.put(key, body);
        store.fileTypes.put(key, type == null ? "application/octet-stream" : type);
        Reply r = new Reply(200, "text/plain", new byte[0]);
        r.headers.put("ETag", "\"" + BackendServer.md5Hex(new String(body, StandardCharsets.ISO_8859_1)).toUpperCase() + "\"");
        r.headers.put("x-oss-request-id", "standin-" + store.nextId());
        return r;
    }

    private Reply serve(Req req) {
        byte[] body = store.files.get(req.rest);
        return body == null ? notFound(req) : new Reply(200, store.fileTypes.get(req.rest), body);
    }

    /** Qiniu form upload: multipart fields token, key, file; answers {"key","hash"}. */
    private Object qiniuUpload(Req req) {
        Map<String, byte[]> parts = multipart(req);
        if (!parts.containsKey("token") || !parts.containsKey("file")) {
            throw new Fail(BackendServer.BAD_REQUEST, "缺少 token 或 file");
        }
        byte[] file = parts.get("file");
        String hash = BackendServer.md5Hex(new String(file, StandardCharsets.ISO_8859_1));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        keep(key, file, null);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("key", key);
        answer.put("hash", hash);
        Reply r = new Reply(200, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        r.headers.put("X-Reqid", "standin-" + store.nextId());
        return r;
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(Req req) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = req.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length + 2; // past "\r\n"
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int dataStart = headEnd + 4;
                int dataEnd = next - 2; // before "\r\n--boundary"
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- H5 host

    @SuppressWarnings("unchecked")
    private Object h5Json(Req req) {
        Object h5 = store.setting("h5");
        Object json = h5 instanceof Map ? ((Map<String, Object>) h5).get("json/" + req.rest) : null;
        return json == null ? notFound(req) : json;
    }

    @SuppressWarnings("unchecked")
    private Object h5Page(Req req) {
        Object pages = store.setting("pages");
        Object title = pages instanceof Map ? ((Map<String, Object>) pages).get("html/" + req.rest) : null;
        String t = title != null ? title.toString() : req.rest;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head>"
                + "<body><h1>" + t + "</h1></body></html>";
        return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
