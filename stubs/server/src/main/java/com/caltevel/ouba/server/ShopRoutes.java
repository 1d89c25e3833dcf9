/*
 * Stand-in for the app's own server (see StubServer), its shop handlers: coupons (centre, time slots,
 * groups, claiming, my coupons), the goods that take them, the shopping cart (also a relative's) and follows
 * of the seven categories, from seed/shop.json.
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.caltevel.ouba.server.J.ISO;
import static com.caltevel.ouba.server.J.num;
import static com.caltevel.ouba.server.J.or;
import static com.caltevel.ouba.server.J.str;
import static com.caltevel.ouba.server.J.text;
import static com.caltevel.ouba.server.J.time;

final class ShopRoutes {
    private ShopRoutes() {
    }

    private static final String[] FOLLOWS = {"shop-goods", "store", "travel-route-goods", "travel-guide-goods",
        "medical-care-doctor", "housekeeping-goods", "activity"};
    private static final long DAY = 86_400_000L;

    static void register(StubServer server) {
        Store st = server.store;
        for (String seed : new String[] {"social", "shop"}) {
            JsonObject d = st.seed.get(seed);
            if (d == null || !d.has("carts")) continue;
            for (JsonElement e : d.getAsJsonArray("carts")) {
                JsonArray mine = items(st, text(e.getAsJsonObject(), "userId"));
                if (mine.size() == 0) mine.addAll(e.getAsJsonObject().getAsJsonArray("items"));
            }
        }
        for (JsonElement e : data(st).getAsJsonArray("myCoupons")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("expiresInDays")) {
                m.addProperty("useStart", time(ISO, -DAY));
                m.addProperty("useEnd", time(ISO, (long) (num(m, "expiresInDays") * DAY)));
            }
        }
        // coupons
        server.route("GET", "buyer/coupon/view/get-center-show-status", r -> "1");
        server.route("GET", "buyer/coupon/view/navigation-info", r -> {
            String user = user(st, r);
            JsonObject out = new JsonObject();
            out.add("couponCategoryGroups", data(st).getAsJsonArray("couponGroups"));
            int n = 0;
            for (JsonElement e : data(st).getAsJsonArray("myCoupons")) {
                n += text(e.getAsJsonObject(), "userId").equals(user) && "0".equals(used(e.getAsJsonObject())) ? 1 : 0;
            }
            out.addProperty("couponNum", n);
            return out;
        });
        server.route("GET", "buyer/coupon/view/limit-time-tab", r -> {
            String hour = time("HH", 0), current = null;
            JsonArray slots = data(st).getAsJsonArray("timeSlots"), out = new JsonArray();
            for (JsonElement e : slots) if (e.getAsString().compareTo(hour) <= 0) current = e.getAsString();
            if (current == null && slots.size() > 0) current = slots.get(0).getAsString();
            for (JsonElement e : slots) {
                JsonObject t = new JsonObject();
                t.addProperty("day", today());
                t.addProperty("hour", e.getAsString());
                boolean started = e.getAsString().compareTo(hour) <= 0;
                t.addProperty("statusDesc", e.getAsString().equals(current) && started ? "抢购中" : started ? "已开抢" : "即将开抢");
                t.addProperty("active", e.getAsString().equals(current));
                out.add(t);
            }
            return out;
        });
        server.route("POST", "buyer/coupon/view/limit-time-coupon-query", r -> {
            JsonObject b = r.json();
            String user = or(user(st, r), str(b, "userId")), hour = text(b, "couponGetTimeStartHour");
            boolean day = today().equals(text(b, "couponGetTimeDate"));
            return OrderRoutes.page(coupons(st, user, c -> day && hour.equals(text(c, "slotHour"))), b, "coupons", "records");
        });
        server.route("POST", "buyer/coupon/view/category-group-coupon-query", r -> {
            JsonObject b = r.json();
            String user = or(user(st, r), str(b, "userId")), group = str(b, "couponGroupId");
            return OrderRoutes.page(coupons(st, user, c -> text(c, "slotHour").isEmpty() && !c.has("register")
                    && (group == null ? c.has("recommend") : group.equals(text(c, "groupId")))), b, "coupons", "records");
        });
        server.route("GET", "buyer/coupon/view/get-coupon/{couponId}", r -> view(st, user(st, r), coupon(st, r.param("couponId")), null));
        server.route("POST", "buyer/coupon/take-coupon", r -> {
            String user = st.requireUser(r);
            JsonObject c = coupon(st, str(r.json(), "couponId")), v = view(st, user, c, null);
            switch (text(v, "couponShowStatus")) {
                case "1":
                    JsonObject got = view(st, user, c, take(st, user, c));
                    got.addProperty("couponShowStatus", "4");
                    return got;
                case "2":
                    return v;
                case "3":
                    throw new StubServer.ApiError("400", "已达领取上限");
                default:
                    throw new StubServer.ApiError("400", "活动尚未开始");
            }
        });
        server.route("GET", "buyer/coupon/view/get-coupon-for-register", r -> {
            String user = or(r.param("userId"), "");
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject c : J.where(data(st).getAsJsonArray("coupons"), c -> c.has("register"))) {
                if (held(st, user, c) == 0) list.add(view(st, user, c, null).get("couponDto"));
            }
            out.addProperty("id", "register");
            out.add("shopCouponDtoList", list);
            return out;
        });
        server.route("POST", "buyer/coupon/take-coupon-for-reg", r -> {
            String user = st.requireUser(r);
            int n = 0;
            for (JsonObject c : J.where(data(st).getAsJsonArray("coupons"), c -> c.has("register"))) {
                if (held(st, user, c) == 0 && num(c, "stock") > 0) {
                    take(st, user, c);
                    n++;
                }
            }
            return result(st, user, null, String.valueOf(n));
        });
        server.route("POST", "buyer/coupon/query-my-coupon", r -> {
            String user = st.requireUser(r);
            JsonObject b = r.json();
            String status = or(str(b, "usedStatus"), "0"), tag = str(b, "tagType");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : data(st).getAsJsonArray("myCoupons")) {
                JsonObject m = e.getAsJsonObject(), c = coupon(st, text(m, "couponId"));
                if (user.equals(text(m, "userId")) && status.equals(used(m)) && (tag == null || tag.equals(text(c, "tagType")))) {
                    rows.add(view(st, user, c, m));
                }
            }
            return OrderRoutes.page(rows, b, "records", "coupons");
        });
        // goods that take a coupon
        server.route("POST", "buyer/goods/search-with-coupon", r -> {
            JsonObject c = coupon(st, str(r.json(), "couponId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : J.where(data(st).getAsJsonArray("goods"), g -> takes(c, g))) {
                JsonObject v = g.deepCopy();
                v.remove("skus");
                v.addProperty("storeName", text(store(st, text(g, "storeId")), "name"));
                v.addProperty("status", g.has("offShelf") ? "2" : "1");
                v.addProperty("statusDesc", g.has("offShelf") ? "已下架" : "在售");
                int stock = 0;
                for (JsonElement k : g.getAsJsonArray("skus")) stock += (int) num(k.getAsJsonObject(), "stock");
                v.addProperty("totalStock", String.valueOf(stock));
                rows.add(v);
            }
            return OrderRoutes.page(rows, r.json(), "records", "goodsList", "goods");
        });
        server.route("GET", "buyer/goods/get-by-id/{storeId}/{goodsId}", r -> goods(st, r.param("storeId"), r.param("goodsId")));
        server.route("GET", "buyer/goods/sku/get-by-goodsid/{storeId}/{goodsId}",
                r -> goods(st, r.param("storeId"), r.param("goodsId")).getAsJsonArray("skus"));
        for (String p : new String[] {"buyer/store/get-by-id/{storeId}", "tr-buyer/store/get/{storeId}", "re-buyer/base/get-store/{storeId}", "hk-buyer/store/get/{storeId}"}) {
            server.route("GET", p, r -> {
                st.requireUser(r);
                JsonObject sto = store(st, r.param("storeId")), out = new JsonObject();
                JsonObject home = st.seed.get("home");
                if (sto.size() == 0 && home != null && home.has("stores")) {
                    for (JsonElement e : home.getAsJsonArray("stores")) {
                        if (text(e.getAsJsonObject(), "storeId").equals(r.param("storeId"))) sto = e.getAsJsonObject();
                    }
                }
                if (sto.size() == 0) throw new StubServer.ApiError("404", "店铺不存在");
                out.addProperty("name", or(text(sto, "name"), text(sto, "storeName")));
                out.addProperty("tel", text(sto, "tel"));
                out.addProperty("userId", text(sto, "userId"));
                return out;
            });
        }
        // cart
        server.route("GET", "buyer/shoppingcart/load", r -> cart(st, st.requireUser(r)));
        server.route("GET", "buyer/shoppingcart/load-rel/{relId}", r -> relCart(st, open(st, r, r.param("relId"))));
        server.route("GET", "buyer/shoppingcart/select-item", r -> check(st, r, r.param("storeid"), r.param("sku")));
        server.route("GET", "buyer/shoppingcart/select-store-item", r -> check(st, r, r.param("storeid"), null));
        server.route("GET", "buyer/shoppingcart/select-all-item", r -> check(st, r, null, null));
        server.route("POST", "buyer/shoppingcart/delete", r -> {
            JsonArray cart = items(st, st.requireUser(r));
            for (JsonElement e : r.json().getAsJsonArray("items")) {
                JsonObject want = e.getAsJsonObject();
                cart.remove(line(cart, text(want, "skuId"), text(want, "storeId")));
            }
            return null;
        });
        server.route("GET", "buyer/shoppingcart/add-to-cart-with-coupon", r -> {
            String user = st.requireUser(r);
            JsonObject c = coupon(st, r.param("couponId"));
            JsonObject[] gs = sku(st, r.param("sku"));
            if (!takes(c, gs[0])) throw new StubServer.ApiError("400", "该商品不能使用此优惠券");
            add(st, user, gs, (int) Math.max(1, num(toJson(r.params), "amount")));
            return result(st, user, c, null);
        });
        server.route("POST", "buyer/shoppingcart/move", r -> {
            String user = st.requireUser(r);
            JsonObject b = r.json();
            JsonArray from = items(st, open(st, r, text(b, "relUserId")));
            for (JsonElement e : b.getAsJsonArray("items")) {
                JsonObject want = e.getAsJsonObject(), it = line(from, text(want, "skuId"), text(want, "storeId"));
                if (it == null) throw new StubServer.ApiError("404", "亲友购物车中没有该商品");
                add(st, user, sku(st, text(it.getAsJsonObject("sku"), "id")), (int) num(it, "amount"));
            }
            return relCart(st, user);
        });
        // follows
        for (String cat : FOLLOWS) {
            server.route("POST", "base/following-" + cat + "/query-by-page", r -> {
                String who = or(str(r.json(), "userId"), st.requireUser(r));
                List<JsonObject> rows = J.where(data(st).getAsJsonObject("follows").getAsJsonArray(cat), f -> who.equals(text(f, "userId")));
                return OrderRoutes.page(rows, r.json(), "records");
            });
        }
        server.route("POST", "base/following-shop-goods/batch-create", r -> {
            String user = st.requireUser(r);
            JsonArray follows = data(st).getAsJsonObject("follows").getAsJsonArray("shop-goods");
            for (JsonElement e : r.json().getAsJsonArray("followingList")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                if (!J.where(follows, x -> user.equals(text(x, "userId")) && text(x, "goodsId").equals(text(f, "goodsId"))).isEmpty()) continue;
                f.addProperty("userId", user);
                f.addProperty("createTime", time(ISO, 0));
                follows.add(f);
            }
            return null;
        });
    }

    static JsonObject data(Store st) {
        return st.seed.get("shop");
    }

    /** The caller's user id, or null for a guest. */
    private static String user(Store st, StubServer.Request r) {
        return st.tokens.get(String.valueOf(r.header("Authorization")));
    }

    private static String today() {
        return time("yyyy-MM-dd", 0);
    }

    private static JsonObject coupon(Store st, String id) {
        for (JsonElement e : data(st).getAsJsonArray("coupons")) {
            if (text(e.getAsJsonObject(), "couponId").equals(id)) return e.getAsJsonObject();
        }
        throw new StubServer.ApiError("404", "优惠券不存在");
    }

    /** "0" unused, "1" used, "2" expired. */
    private static String used(JsonObject m) {
        return "0".equals(text(m, "usedStatus")) && text(m, "useEnd").compareTo(time(ISO, 0)) < 0 ? "2" : text(m, "usedStatus");
    }

    private static int held(Store st, String user, JsonObject c) {
        return J.where(data(st).getAsJsonArray("myCoupons"),
                m -> text(m, "userId").equals(user) && text(m, "couponId").equals(text(c, "couponId"))).size();
    }

    private static JsonObject take(Store st, String user, JsonObject c) {
        c.addProperty("stock", (int) num(c, "stock") - 1);
        JsonObject m = new JsonObject();
        JsonArray mine = data(st).getAsJsonArray("myCoupons");
        m.addProperty("couponNo", "CN" + st.nextId());
        m.addProperty("couponId", text(c, "couponId"));
        m.addProperty("userId", user);
        m.addProperty("usedStatus", "0");
        m.addProperty("getTime", time(ISO, 0));
        m.addProperty("useStart", time(ISO, 0));
        m.addProperty("useEnd", time(ISO, (long) (num(c, "validDays") * DAY)));
        mine.add(m);
        return m;
    }

    private static List<JsonObject> coupons(Store st, String user, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : J.where(data(st).getAsJsonArray("coupons"), keep)) rows.add(view(st, user, c, null));
        return rows;
    }

    /** A coupon as CouponsBean reads it: for the centre (m == null) or one of the user's coupons. */
    private static JsonObject view(Store st, String user, JsonObject c, JsonObject m) {
        JsonObject dto = c.deepCopy(), v = new JsonObject();
        for (String k : new String[] {"stock", "perUser", "validDays", "goodsIds", "slotHour", "recommend", "register", "threshold", "amount", "discount"}) dto.remove(k);
        boolean money = !"3".equals(text(c, "promotionType"));
        String show = money ? fmt(num(c, "amount") / 100) : text(c, "discount");
        String text = num(c, "threshold") > 0 ? "满" + fmt(num(c, "threshold") / 100) + "元可用" : "无门槛";
        dto.addProperty("id", text(c, "couponId"));
        dto.addProperty("couponPromotionMoneyShow", show);
        dto.addProperty("couponPromotionShowText", text);
        dto.addProperty("status", "1");
        dto.addProperty("couponUsedTimeStart", m != null ? text(m, "useStart") : time(ISO, 0));
        dto.addProperty("couponUsedTimeEnd", m != null ? text(m, "useEnd") : time(ISO, (long) (num(c, "validDays") * DAY)));
        JsonArray info = new JsonArray();
        for (JsonObject g : J.where(data(st).getAsJsonArray("goods"), g -> takes(c, g))) {
            if (info.size() == 3) break;
            JsonObject i = new JsonObject();
            for (String k : new String[] {"coverPicture", "price", "storeId"}) i.add(k, g.get(k));
            i.add("goodsId", g.get("id"));
            info.add(i);
        }
        dto.add("promotionGoodsInfo", info);
        String status, button, shown;
        if (m != null) {
            status = "3";
            String u = used(m);
            button = "0".equals(u) ? "去使用" : "1".equals(u) ? "已使用" : "已过期";
            shown = button;
            v.addProperty("couponNo", text(m, "couponNo"));
            v.addProperty("willExpire", "0".equals(u) && text(m, "useEnd").compareTo(time(ISO, 3 * DAY)) < 0);
        } else {
            boolean waiting = !text(c, "slotHour").isEmpty() && text(c, "slotHour").compareTo(time("HH", 0)) > 0;
            int held = user == null ? 0 : held(st, user, c);
            status = waiting ? "5" : held >= Math.max(1, num(c, "perUser")) ? "3" : num(c, "stock") <= 0 ? "2" : "1";
            button = waiting ? "即将开抢" : "3".equals(status) ? "去使用" : "2".equals(status) ? "已抢光" : "立即领取";
            shown = "3".equals(status) ? "已领取" : "剩余" + (int) num(c, "stock") + "张";
            v.add("couponNo", null);
            v.addProperty("willExpire", false);
        }
        v.add("couponDto", dto);
        v.addProperty("couponId", text(c, "couponId"));
        v.addProperty("couponShowStatus", status);
        v.addProperty("couponStatusShowText", shown);
        v.addProperty("couponStatusButtonText", button);
        v.addProperty("couponPromotionMoneyShow", show);
        v.addProperty("couponPromotionShowText", text);
        return v;
    }

    private static String fmt(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** Whether the goods take the coupon: listed goods, else any goods of the coupon's store (or all). */
    private static boolean takes(JsonObject c, JsonObject g) {
        JsonArray ids = c.getAsJsonArray("goodsIds");
        if (ids != null && ids.size() > 0) return ids.toString().contains("\"" + text(g, "id") + "\"");
        return text(c, "storeId").isEmpty() || text(c, "storeId").equals(text(g, "storeId"));
    }

    private static JsonObject store(Store st, String id) {
        for (JsonElement e : data(st).getAsJsonArray("stores")) if (text(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return new JsonObject();
    }

    private static JsonObject goods(Store st, String storeId, String goodsId) {
        for (JsonElement e : data(st).getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (text(g, "id").equals(goodsId) && (storeId == null || text(g, "storeId").equals(storeId))) return g;
        }
        throw new StubServer.ApiError("404", "商品不存在");
    }

    /** {goods, sku} of a sku id. */
    private static JsonObject[] sku(Store st, String skuId) {
        for (JsonElement e : data(st).getAsJsonArray("goods")) {
            for (JsonElement k : e.getAsJsonObject().getAsJsonArray("skus")) {
                if (text(k.getAsJsonObject(), "id").equals(skuId)) return new JsonObject[] {e.getAsJsonObject(), k.getAsJsonObject()};
            }
        }
        throw new StubServer.ApiError("404", "商品规格不存在");
    }

    private static JsonObject toJson(Map<String, String> params) {
        return StubServer.GSON.toJsonTree(params).getAsJsonObject();
    }

    // ---- cart ----

    /** The user's cart lines (ItemsBean shape), kept in the store's carts. */
    private static JsonArray items(Store st, String user) {
        return st.carts.computeIfAbsent(user, k -> new JsonArray());
    }

    private static JsonObject line(JsonArray cart, String skuId, String storeId) {
        for (JsonElement e : cart) {
            JsonObject it = e.getAsJsonObject();
            if (text(it.getAsJsonObject("sku"), "id").equals(skuId) && (storeId == null || text(it, "storeId").equals(storeId))) return it;
        }
        return null;
    }

    private static void add(Store st, String user, JsonObject[] gs, int amount) {
        JsonArray cart = items(st, user);
        JsonObject it = line(cart, text(gs[1], "id"), null);
        int total = (it == null ? 0 : (int) num(it, "amount")) + amount;
        if (total > num(gs[1], "stock")) throw new StubServer.ApiError("400", "库存不足");
        if (it == null) {
            it = new JsonObject();
            JsonObject sku = new JsonObject();
            sku.addProperty("id", text(gs[1], "id"));
            it.add("sku", sku);
            it.addProperty("isCheck", true);
            cart.add(it);
        }
        it.addProperty("amount", String.valueOf(total));
        fresh(st, it);
    }

    /** Brings a cart line up to date with the catalogue (sku, stock, shelf, fee). */
    private static JsonObject fresh(Store st, JsonObject it) {
        JsonObject[] gs = null;
        try {
            gs = sku(st, it.has("sku") ? text(it.getAsJsonObject("sku"), "id") : "");
        } catch (StubServer.ApiError e) {
            // not in this catalogue: the line keeps the sku it holds
        }
        int amount = (int) num(it, "amount");
        if (gs != null) {
            JsonObject g = gs[0], k = gs[1], sku = new JsonObject();
            sku.addProperty("id", text(k, "id"));
            sku.addProperty("spec", text(k, "spec"));
            sku.addProperty("price", text(k, "price"));
            sku.addProperty("goodsId", text(g, "id"));
            for (String f : new String[] {"title", "storeId", "coverPicture", "categorySecondId", "categorySecondName"}) sku.add(f, g.get(f));
            sku.addProperty("specText", text(k, "spec").replaceAll("[{}\\[\\]\"]", "").replaceAll("[^,:]*:", "").replace(",", "/"));
            it.add("sku", sku);
            it.addProperty("isHave", num(k, "stock") >= amount);
            it.addProperty("isShelf", !g.has("offShelf"));
            it.addProperty("storeId", text(g, "storeId"));
        }
        it.addProperty("fee", String.valueOf((long) num(it.getAsJsonObject("sku"), "price") * amount));
        return it;
    }

    private static Object check(Store st, StubServer.Request r, String storeId, String skuId) {
        boolean on = "1".equals(r.param("checked"));
        for (JsonElement e : items(st, st.requireUser(r))) {
            JsonObject it = e.getAsJsonObject();
            if ((storeId == null || text(it, "storeId").equals(storeId)) && (skuId == null || text(it.getAsJsonObject("sku"), "id").equals(skuId))) {
                it.addProperty("isCheck", on);
            }
        }
        return null;
    }

    /** The user's cart lines as ItemsBean, grouped by store in the order first added. */
    private static Map<String, JsonArray> groups(Store st, String user) {
        Map<String, JsonArray> by = new LinkedHashMap<>();
        for (JsonElement e : items(st, user)) {
            JsonObject it = fresh(st, e.getAsJsonObject());
            by.computeIfAbsent(text(it, "storeId"), x -> new JsonArray()).add(it.deepCopy());
        }
        return by;
    }

    private static JsonObject cart(Store st, String user) {
        long fee = 0, promo = 0;
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups(st, user).entrySet()) {
            JsonObject grp = new JsonObject(), sto = store(st, e.getKey()), shop = new JsonObject();
            shop.addProperty("id", e.getKey());
            shop.addProperty("name", text(sto, "name"));
            shop.addProperty("logo", text(sto, "logo"));
            JsonArray ids = new JsonArray(), used = new JsonArray();
            long storeFee = 0;
            for (JsonElement i : e.getValue()) {
                JsonObject it = i.getAsJsonObject();
                ids.add(it.getAsJsonObject("sku").get("goodsId"));
                if (it.get("isCheck").getAsBoolean() && it.get("isHave").getAsBoolean() && it.get("isShelf").getAsBoolean()) storeFee += (long) num(it, "fee");
            }
            long[] best = bestCoupon(st, user, e.getValue(), used);
            fee += storeFee;
            promo += best[0];
            grp.add("items", e.getValue());
            grp.add("store", shop);
            grp.add("usedCouponNos", used);
            grp.add("goodsIds", ids);
            out.add(grp);
        }
        JsonObject c = new JsonObject();
        c.add("cartGroups", out);
        c.addProperty("fee", String.valueOf(fee));
        c.addProperty("promotionFee", String.valueOf(promo));
        c.addProperty("payFee", String.valueOf(fee - promo));
        c.addProperty("shippingFee", "0");
        return c;
    }

    /** The largest saving of the user's unused coupons on the checked items of one store: {saving}. */
    private static long[] bestCoupon(Store st, String user, JsonArray items, JsonArray used) {
        long best = 0;
        String no = null;
        for (JsonElement e : data(st).getAsJsonArray("myCoupons")) {
            JsonObject m = e.getAsJsonObject();
            if (!user.equals(text(m, "userId")) || !"0".equals(used(m))) continue;
            JsonObject c = coupon(st, text(m, "couponId"));
            long sum = 0;
            for (JsonElement i : items) {
                JsonObject it = i.getAsJsonObject(), g = new JsonObject();
                g.add("id", it.getAsJsonObject("sku").get("goodsId"));
                g.add("storeId", it.get("storeId"));
                if (it.get("isCheck").getAsBoolean() && it.get("isHave").getAsBoolean() && takes(c, g)) sum += (long) num(it, "fee");
            }
            if (sum == 0 || sum < num(c, "threshold")) continue;
            long save = "3".equals(text(c, "promotionType")) ? Math.round(sum * (10 - num(c, "discount")) / 10) : Math.min(sum, (long) num(c, "amount"));
            if (save > best) {
                best = save;
                no = text(m, "couponNo");
            }
        }
        if (no != null) used.add(no);
        return new long[] {best};
    }

    /** AddDiscountGoodsResultBean after adding with a coupon (or after claiming registration gifts). */
    private static JsonObject result(Store st, String user, JsonObject c, String count) {
        JsonObject out = new JsonObject();
        long sum = 0, n = 0;
        for (JsonArray items : groups(st, user).values()) {
            for (JsonElement i : items) {
                JsonObject it = i.getAsJsonObject(), g = new JsonObject();
                g.add("id", it.getAsJsonObject("sku").get("goodsId"));
                g.add("storeId", it.get("storeId"));
                if (c == null || it.get("isCheck").getAsBoolean() && takes(c, g)) {
                    sum += (long) num(it, "fee");
                    n += (long) num(it, "amount");
                }
            }
        }
        long need = c == null ? 0 : (long) num(c, "threshold") - sum;
        out.addProperty("totalMoneyShow", fmt(sum / 100.0));
        out.addProperty("promotionShow", c == null ? "" : need > 0 ? "再买" + fmt(need / 100.0) + "元可用券" : "已满足优惠条件");
        out.addProperty("count", count != null ? count : String.valueOf(n));
        return out;
    }

    /** The relative's id when they let the caller see their cart. */
    private static String open(Store st, StubServer.Request r, String relId) {
        if (!FamilyRoutes.cartOpen(st, relId, st.requireUser(r))) throw new StubServer.ApiError("403", "亲友未开放购物车");
        return relId;
    }

    private static JsonObject relCart(Store st, String user) {
        JsonArray out = new JsonArray();
        for (JsonArray items : groups(st, user).values()) {
            JsonObject g = new JsonObject();
            g.add("items", items);
            out.add(g);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : out) rows.add(e.getAsJsonObject());
        JsonObject body = new JsonObject();
        body.addProperty("size", Math.max(1, rows.size()));
        return OrderRoutes.page(rows, body, "cartGroups");
    }
}
