package com.caltevel.ouba.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** The server stand-in's state, in memory: the seed data files, changed by the calls. */
public class Store {
    /** One seed file's tree, by its name under seed/ (e.g. "accounts" for seed/accounts.json). */
    public final java.util.Map<String, JsonObject> seed = new java.util.LinkedHashMap<>();

    /** Session tokens handed out at login: token -> user id. */
    public final java.util.Map<String, String> tokens = new java.util.HashMap<>();

    /** The id of the user whose raw token the call carries on its Authorization header; else 401. */
    public String requireUser(StubServer.Request request) {
        String userId = tokens.get(String.valueOf(request.header("Authorization")));
        if (userId == null) throw new StubServer.ApiError("401", "not logged in");
        return userId;
    }

    public static Store seeded() {
        Store s = new Store();
        for (String name : new String[] {}) {
            s.seed.put(name, load("seed/" + name + ".json"));
        }
        return s;
    }

    static JsonObject load(String resource) {
        try (Reader r = new InputStreamReader(Store.class.getClassLoader().getResourceAsStream(resource),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + resource, e);
        }
    }
}
