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
