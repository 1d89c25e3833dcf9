/*
 * Stand-in for the app's own server (see StubServer), its state in memory: the seed data files,
 * changed by the calls.
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class Store {
    /** One seed file's tree, by its name under seed/ (e.g. "accounts" for seed/accounts.json). */
    public final java.util.Map<String, JsonObject> seed = new java.util.LinkedHashMap<>();

    /** Session tokens handed out at login: token -> user id. */
    public final java.util.Map<String, String> tokens = new java.util.HashMap<>();

    /** SMS codes the server "sent" (and printed): "<type>:<phone>" -> code. */
    public final java.util.Map<String, String> smsCodes = new java.util.HashMap<>();

    /** Uploaded files by file id, and the user who uploaded each. */
    public final java.util.Map<String, StubServer.Part> files = new java.util.HashMap<>();
    public final java.util.Map<String, String> fileOwners = new java.util.HashMap<>();

    /** Each user's shopping cart: user id -> items in the app's ItemsBean shape ({sku{...}, amount, storeId, ...}). */
    public final java.util.Map<String, JsonArray> carts = new java.util.HashMap<>();

    /** Hears group changes (see StubServer.groups). */
    public GroupListener groupListener = new GroupListener() {
    };

    private long lastId = 100000;

    /** A fresh id, unique in this run. */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** The seed tree of one file, made empty first when absent. */
    public JsonObject data(String name) {
        return seed.computeIfAbsent(name, k -> new JsonObject());
    }

    /** Every account (seed/accounts.json "users"): {id, phone, nickname, avatar, sex, password, ...}. */
    public JsonArray users() {
        return J.arr(data("accounts"), "users");
    }

    /** The account with this id, or null (also for a cancelled account). */
    public JsonObject user(String id) {
        JsonObject u = J.find(users(), "id", id);
        return u == null || J.is(u, "delflag", "1") ? null : u;
    }

    public JsonObject userByPhone(String phone) {
        for (JsonObject u : J.list(users())) {
            if (phone != null && phone.equals(J.s(u, "phone")) && !J.is(u, "delflag", "1")) return u;
        }
        return null;
    }

    /** The id of the user whose raw token the call carries on its Authorization header; else 401. */
    public String requireUser(StubServer.Request request) {
        String userId = tokens.get(String.valueOf(request.header("Authorization")));
        if (userId == null) throw new StubServer.ApiError("401", "not logged in");
        return userId;
    }

    public static Store seeded() {
        Store s = new Store();
        for (String name : new String[] {"accounts", "home", "social", "orders", "shop"}) {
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
