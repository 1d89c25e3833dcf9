/*
 * Stand-in for the app's own server (see StubServer): small JSON and time helpers shared by its
 * handlers.
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class J {
    private J() {
    }

    /** An object from key/value pairs; values that are not JSON already go through Gson. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : StubServer.GSON.toJsonTree(v);
    }

    /** The first of the keys that holds a value, as text (null when none does). */
    static String s(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    /** The field as text, "" when absent or null. */
    static String text(JsonObject o, String key) {
        String v = s(o, key);
        return v == null ? "" : v;
    }

    /** The field as text, null when absent or empty. */
    static String str(JsonObject o, String key) {
        String v = s(o, key);
        return v == null || v.isEmpty() ? null : v;
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String or(String a, String b) {
        return a == null || a.isEmpty() ? b : a;
    }

    static String join(JsonArray a) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : a) sb.append(sb.length() > 0 ? "," : "").append(e.getAsString());
        return sb.toString();
    }

    /** A required text field: blank or missing answers an error. */
    static String need(JsonObject o, String... keys) {
        String v = s(o, keys);
        if (v == null || v.trim().isEmpty()) throw new StubServer.ApiError("400", keys[0] + " is required");
        return v.trim();
    }

    static int i(JsonObject o, String key, int dflt) {
        try {
            String v = s(o, key);
            return v == null || v.isEmpty() ? dflt : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static boolean is(JsonObject o, String key, String value) {
        return value != null && value.equals(s(o, key));
    }

    /** The array under the key, made empty first when absent. */
    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> where(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(a)) if (p.test(o)) out.add(o);
        return out;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : list(a)) if (value != null && value.equals(s(o, key))) return o;
        return null;
    }

    /** As find, but a missing record answers an error. */
    static JsonObject get(JsonArray a, String key, String value) {
        JsonObject o = find(a, key, value);
        if (o == null) throw new StubServer.ApiError("404", "not found: " + value);
        return o;
    }

    static void remove(JsonArray a, Predicate<JsonObject> p) {
        for (int k = a.size() - 1; k >= 0; k--) {
            if (a.get(k).isJsonObject() && p.test(a.get(k).getAsJsonObject())) a.remove(k);
        }
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** Checks the version the app sends against the record's, then moves the record's on. */
    static void bump(JsonObject record, String sentVersion) {
        String v = s(record, "version");
        if (sentVersion != null && v != null && !sentVersion.equals(v)) {
            throw new StubServer.ApiError("409", "数据已被修改，请刷新后重试");
        }
        record.addProperty("version", String.valueOf(v == null ? 1 : Integer.parseInt(v) + 1));
        record.addProperty("operateTime", time(PLAIN, 0));
    }

    static final String[] LIST_KEYS = {"orders", "refundList", "goodsList", "goods", "records",
            "reserveRecordDtoList", "cartGroups", "baseDtoList", "activityDtoList", "coupons"};

    /** One page (body's current and size) of the list, in the app's ListBean shape under listKey. */
    static JsonObject page(List<? extends JsonElement> all, JsonObject body, String listKey) {
        int size = Math.max(1, i(body, "size", 10));
        int current = Math.max(1, i(body, "current", 1));
        JsonObject out = obj("total", all.size(), "current", current, "size", size,
                "pages", (all.size() + size - 1) / size);
        for (String k : LIST_KEYS) out.add(k, new JsonArray());
        JsonArray page = out.getAsJsonArray(listKey);
        for (int k = (current - 1) * size; k < Math.min(all.size(), current * size); k++) page.add(all.get(k));
        return out;
    }

    /** Times as the app reads them: ISO with offset on orders, coupons and after-sale, PLAIN elsewhere. */
    static final String PLAIN = "yyyy-MM-dd HH:mm:ss", ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** The time ms from now, in the pattern. */
    static String time(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + ms));
    }

    /** True when the text holds the key (an empty or missing key matches everything). */
    static boolean matches(String text, String key) {
        return key == null || key.trim().isEmpty() || (text != null && text.contains(key.trim()));
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }
}
