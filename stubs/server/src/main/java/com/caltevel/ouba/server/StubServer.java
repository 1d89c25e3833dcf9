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

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    public final Store store;
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        Routes.registerAll(this);
    }

    /** Registers the handler of one endpoint; path as ApiService writes it, e.g. "auth/login". */
    public void route(String method, String path, Handler handler) {
        routes.put(method.toUpperCase() + " " + strip(path), handler);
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

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** Answers one call directly, as the HTTP path would: for tests of the handlers. */
    public JsonObject call(Request request) {
        Handler h = routes.get(request.method + " " + request.path);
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
        }
        byte[] out = GSON.toJson(call(req)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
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
