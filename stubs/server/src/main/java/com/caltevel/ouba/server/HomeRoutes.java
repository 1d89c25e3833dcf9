/*
 * Stand-in for the app's own server (see StubServer), its home handlers: base/ home content: app
 * versions, banners, code classes, the home template, recommendations and search of the five lines (shop goods
 * from seed/shop.json, the other lines from seed/home.json), areas and the store ranking.
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer server) {
        Store st = server.store;
        server.route("GET", "base/app-version/check/1/1/{versionId}", r -> {
            List<JsonObject> versions = J.list(home(st).getAsJsonArray("appVersions"));
            int mine = J.i(J.obj("v", r.param("versionId")), "v", 0);
            JsonObject latest = versions.get(versions.size() - 1);
            JsonObject cur = J.find(home(st).getAsJsonArray("appVersions"), "appVersionId", r.param("versionId"));
            if (cur == null) cur = J.obj("appVersion", r.param("versionId"), "huaweiReviewStatus", "1", "versionDesc", null);
            boolean forced = false;
            for (JsonObject v : versions) forced |= v.get("force").getAsBoolean() && mine <= J.i(v, "appVersionId", 0);
            String status = mine >= J.i(latest, "appVersionId", 0) ? "2" : forced ? "1" : "0";
            return J.obj("curVersion", version(cur), "forceUpdateStatus", status, "latestVersion", version(latest));
        });
        server.route("GET", "base/banner/list/{appType}", r ->
                J.array(J.where(home(st).getAsJsonArray("banners"), b -> J.is(b, "appType", r.param("appType")))));
        server.route("GET", "base/code/query-by-codeClass/{codeClass}", r -> {
            JsonArray codes = home(st).getAsJsonObject("codes").getAsJsonArray(r.param("codeClass"));
            return codes == null ? new JsonArray() : codes;
        });
        server.route("GET", "base/home-template/get", r -> J.obj("itemList", home(st).getAsJsonArray("homeTemplate")));
        server.route("GET", "base/recommend/store/rank", r -> home(st).getAsJsonArray("storeRank"));
        server.route("POST", "base/recommend/shop-goods/recommend", r -> J.page(near(goods(st, "shop"), r.json()), r.json(), "goods"));
        server.route("POST", "base/recommend/real-estate/recommend", r -> J.page(near(goods(st, "aged"), r.json()), r.json(), "baseDtoList"));
        server.route("POST", "base/recommend/house-keeping/recommend", r -> J.page(near(goods(st, "house"), r.json()), r.json(), "goodsList"));
        server.route("POST", "base/recommend/travel/recommend", r -> J.page(near(goods(st, "route"), r.json()), r.json(), "goodsList"));
        server.route("POST", "buyer/goods/search", r -> J.page(search(goods(st, "shop"), r.json()), r.json(), "goods"));
        server.route("POST", "tr-buyer/travel/route/goods/search", r -> J.page(search(goods(st, "route"), r.json()), r.json(), "goodsList"));
        server.route("POST", "tr-buyer/travel/guide/goods/search", r -> J.page(search(goods(st, "guide"), r.json()), r.json(), "goodsList"));
        server.route("POST", "hk-buyer/goods/query-goods-by-page", r -> J.page(search(goods(st, "house"), r.json()), r.json(), "goodsList"));
        server.route("POST", "re-buyer/base/list-by-page", r -> J.page(search(goods(st, "aged"), r.json()), r.json(), "baseDtoList"));

        server.route("GET", "base/area-location/list-all-area", r -> cities(st));
        server.route("GET", "base/area-location/list-city-area", r -> cities(st));
        server.route("POST", "base/area-location/page-by-key", r -> {
            String key = J.s(r.json(), "key");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : cities(st)) if (J.matches(J.s(c, "cityName"), key)) out.add(c);
            for (JsonObject a : J.list(home(st).getAsJsonArray("areas"))) if (J.matches(J.s(a, "countyName"), key)) out.add(county(a));
            return J.page(out, r.json(), "records");
        });
        server.route("GET", "base/area-location/get-by-code/3/{code}", r -> {
            JsonObject a = J.find(home(st).getAsJsonArray("areas"), "countyCode", r.param("code"));
            if (a == null) throw new StubServer.ApiError("404", "未找到该地区");
            return county(a);
        });
    }

    static JsonObject home(Store st) {
        return st.data("home");
    }

    private static JsonObject version(JsonObject v) {
        return J.obj("appVersion", J.s(v, "appVersion"), "huaweiReviewStatus", J.s(v, "huaweiReviewStatus"), "versionDesc", J.s(v, "versionDesc"));
    }

    /** The goods of one line (shop, route, guide, aged, house) as HomeHotBean / SearchBean, with their store. */
    static List<JsonObject> goods(Store st, String line) {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        JsonObject shop = st.data("shop");
        for (JsonObject s : J.list(J.arr(shop, "stores"))) {
            stores.put(J.s(s, "id"), J.obj("storeId", J.s(s, "id"), "storeName", J.s(s, "name"), "logo", J.s(s, "logo")));
        }
        for (JsonObject s : J.list(home(st).getAsJsonArray("stores"))) stores.put(J.s(s, "storeId"), s);
        List<JsonObject> out = new ArrayList<>();
        if (line.equals("shop")) {
            for (JsonObject g : J.list(J.arr(shop, "goods"))) {
                out.add(J.obj("line", "shop", "id", J.s(g, "id"), "storeId", J.s(g, "storeId"), "title", J.s(g, "title"),
                        "goodsTitle", J.s(g, "title"), "coverPicture", J.s(g, "coverPicture"), "price", J.s(g, "price"),
                        "oldPrice", J.s(g, "oldPrice"), "minPrice", J.s(g, "price"), "dayMinPrice", J.s(g, "price"),
                        "totalSale", J.s(g, "totalSale"), "totalViewStr", J.s(g, "totalViewStr"), "totalGoodRate", J.s(g, "totalGoodRate"),
                        "promotionTags", g.get("promotionTags")));
            }
        } else {
            out = J.where(home(st).getAsJsonArray("goods"), g -> J.is(g, "line", line));
        }
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject g : out) {
            JsonObject v = J.copy(g);
            JsonObject store = stores.get(J.s(g, "storeId"));
            v.add("store", store == null ? null : J.obj("storeId", J.s(store, "storeId"), "storeName", J.s(store, "storeName"),
                    "logo", J.s(store, "logo"), "storeAddress", J.s(store, "storeAddress")));
            v.addProperty("storeName", J.s(store, "storeName"));
            views.add(v);
        }
        return views;
    }

    /** Goods of the caller's city first (the location codes the app sends), then the best sellers. */
    private static List<JsonObject> near(List<JsonObject> goods, JsonObject body) {
        String city = J.s(body, "locateCityCode", "cityCode", "depCityCode", "selfLocateCityCode");
        goods.sort(Comparator.comparing((JsonObject g) -> city != null && city.equals(J.s(g, "cityCode")) ? 0 : 1)
                .thenComparing(g -> -J.i(g, "totalSale", 0)));
        return goods;
    }

    /** Goods whose title, name, service or store holds the key, with the key marked <em>…</em> in each *HighLight. */
    private static List<JsonObject> search(List<JsonObject> goods, JsonObject body) {
        String key = null;
        for (String k : new String[] {"keyword", "searchKey", "title", "retireKey", "key"}) {
            String v = J.s(body, k);
            if (key == null && v != null && !v.trim().isEmpty()) key = v.trim();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) {
            boolean hit = key == null;
            for (String f : new String[] {"title", "goodsTitle", "name", "serviceName", "storeName"}) {
                String text = J.s(g, f);
                if (text == null) continue;
                hit |= key != null && text.contains(key);
                g.addProperty(f + "HighLight", key == null ? text : text.replace(key, "<em>" + key + "</em>"));
            }
            if (hit) out.add(g);
        }
        return out;
    }

    /** Every city (level 2) once, by its initial letter. */
    private static List<JsonObject> cities(Store st) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject a : J.list(home(st).getAsJsonArray("areas"))) {
            out.putIfAbsent(J.s(a, "cityCode"), J.obj("level", "2", "id", J.s(a, "cityCode"), "code", J.s(a, "cityCode"),
                    "name", J.s(a, "cityName"), "cityCode", J.s(a, "cityCode"), "cityName", J.s(a, "cityName"),
                    "provinceCode", J.s(a, "provinceCode"), "provinceName", J.s(a, "provinceName"), "initial", J.s(a, "initial"),
                    "longitude", J.s(a, "longitude"), "latitude", J.s(a, "latitude"), "isFirst", false));
        }
        List<JsonObject> list = new ArrayList<>(out.values());
        list.sort(Comparator.comparing(c -> J.s(c, "initial")));
        return list;
    }

    private static JsonObject county(JsonObject a) {
        JsonObject c = J.copy(a);
        c.addProperty("level", "3");
        c.addProperty("id", J.s(a, "countyCode"));
        c.addProperty("code", J.s(a, "countyCode"));
        c.addProperty("name", J.s(a, "countyName"));
        c.addProperty("isFirst", false);
        return c;
    }
}
