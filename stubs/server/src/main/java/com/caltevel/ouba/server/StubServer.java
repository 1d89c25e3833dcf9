/*
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on localhost with
 * one handler for each endpoint that the app's jobs call. State lives in memory (Store), seeded from
 * the data files in src/main/resources/seed/. Answers are the envelope the app's ResultBean reads:
 * {"code", "success", "message", "data"}.
 */
package com.caltevel.ouba.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    /** A handler answers with the "data" of a successful envelope, or throws ApiError. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A failed call: the envelope carries this code and message, success false. */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: path without the leading '/', query and form fields, the JSON body, the headers. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final java.util.List<Part> files = new java.util.ArrayList<>();
        public JsonElement body;
        public byte[] raw = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }

        /** The JSON body as an object (empty when the call sent none). */
        public JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    /** A file part of a multipart/form-data call. */
    public static class Part {
        public String name, filename, contentType;
        public byte[] data;
    }

    /** An answer sent as it is (a served file), not in the envelope. */
    public static class Raw {
        public final String contentType;
        public final byte[] data;

        public Raw(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> templates = new LinkedHashMap<>();
    public final Store store;
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        Routes.registerAll(this);
    }

    /**
     * Registers the handler of one endpoint; path as ApiService writes it, e.g. "auth/login". Segments
     * "{name}" match any value, which the handler reads as request.param("name").
     */
    public void route(String method, String path, Handler handler) {
        String key = method.toUpperCase() + " " + strip(path);
        (key.contains("{") ? templates : routes).put(key, handler);
    }

    private Handler find(Request request) {
        Handler h = routes.get(request.method + " " + request.path);
        if (h != null) return h;
        String[] got = (request.method + " " + request.path).split("/", -1);
        for (Map.Entry<String, Handler> e : templates.entrySet()) {
            String[] want = e.getKey().split("/", -1);
            if (want.length != got.length) continue;
            Map<String, String> values = new LinkedHashMap<>();
            boolean ok = true;
            for (int i = 0; i < want.length && ok; i++) {
                if (want[i].startsWith("{") && want[i].endsWith("}")) values.put(want[i].substring(1, want[i].length() - 1), got[i]);
                else ok = want[i].equals(got[i]);
            }
            if (ok) {
                request.params.putAll(values);
                return e.getValue();
            }
        }
        return null;
    }

    /** Sends group changes to the listener from now on, after telling it of the groups there are. */
    public StubServer groups(GroupListener listener) {
        synchronized (store) {
            store.groupListener = listener;
            for (JsonObject g : J.list(FamilyRoutes.groups(store))) listener.created(J.s(g, "id"), J.s(g, "groupName"), J.s(g, "ownerId"));
            for (JsonObject m : J.list(FamilyRoutes.members(store))) listener.joined(J.s(m, "groupId"), J.s(m, "userId"));
        }
        return this;
    }

    /** Starts on localhost at the port (0: any free port) and returns this. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's Api takes (ends with '/'). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The envelope of one call, or the Raw bytes its handler answers with. */
    private Object answer(Request request) {
        Handler h = find(request);
        JsonObject env = new JsonObject();
        if (h == null) {
            env.addProperty("code", "404");
            env.addProperty("success", false);
            env.addProperty("message", "no handler for " + request.method + " " + request.path);
            env.add("data", null);
            return env;
        }
        try {
            Object data;
            synchronized (store) {
                data = h.handle(request);
            }
            if (data instanceof Raw) return data;
            env.addProperty("code", "200");
            env.addProperty("success", true);
            env.addProperty("message", "ok");
            env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (ApiError e) {
            env.addProperty("code", e.code);
            env.addProperty("success", false);
            env.addProperty("message", e.getMessage());
            env.add("data", null);
        } catch (Exception e) {
            e.printStackTrace();
            env.addProperty("code", "500");
            env.addProperty("success", false);
            env.addProperty("message", String.valueOf(e));
            env.add("data", null);
        }
        return env;
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = new Request(ex.getRequestMethod().toUpperCase(), strip(ex.getRequestURI().getPath()));
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        req.raw = readAll(ex.getRequestBody());
        String type = String.valueOf(req.header("Content-Type"));
        String text = new String(req.raw, StandardCharsets.UTF_8);
        if (type.contains("json") && !text.trim().isEmpty()) {
            req.body = JsonParser.parseString(text);
        } else if (type.contains("x-www-form-urlencoded")) {
            parseQuery(text, req.params);
        } else if (type.contains("multipart/form-data")) {
            parseMultipart(req, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        Object answer = answer(req);
        boolean raw = answer instanceof Raw;
        byte[] out = raw ? ((Raw) answer).data : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw ? ((Raw) answer).contentType : "application/json; charset=utf-8");
        // An unknown token answers HTTP 401 too: the app ends the session on that status.
        boolean expired = !raw && "401".equals(((JsonObject) answer).get("code").getAsString());
        ex.sendResponseHeaders(expired ? 401 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String strip(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        return p;
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** Splits a multipart/form-data body: text parts into params, file parts into files. */
    private static void parseMultipart(Request req, String boundary) {
        byte[] b = req.raw;
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(b, sep, start);
            if (next < 0 || start >= b.length) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            Part part = new Part();
            part.name = headerValue(head, "name");
            part.filename = headerValue(head, "filename");
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) part.contentType = line.substring(13).trim();
            }
            part.data = data;
            if (part.filename != null) req.files.add(part);
            else if (part.name != null) req.params.put(part.name, new String(data, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** `java -cp ... com.caltevel.ouba.server.StubServer [port]`: serves until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer server = new StubServer(Store.seeded()).start(port);
        System.out.println("stub server on " + server.baseUrl());
    }
}
