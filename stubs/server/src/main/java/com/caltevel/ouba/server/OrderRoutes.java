/*
 * Stand-in for the app's own server (see StubServer), its order handlers: orders of the five lines
 * (shop, travel route and guide, aged-care orders and viewing reservations, housekeeping, consultation) from
 * seed/orders.json: lists with filters, detail, cancel, delete, finish, rate, pay requests (which end unpaid)
 * and family pay.
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.caltevel.ouba.server.J.ISO;
import static com.caltevel.ouba.server.J.join;
import static com.caltevel.ouba.server.J.num;
import static com.caltevel.ouba.server.J.or;
import static com.caltevel.ouba.server.J.str;
import static com.caltevel.ouba.server.J.text;
import static com.caltevel.ouba.server.J.time;

final class OrderRoutes {
    private OrderRoutes() {
    }

    /** One order line: its seed list, the request's status filter field, its status codes and moves. */
    static final class Line {
        final String key, filter, statusField, goodsType;
        final String[] descs;
        final String cancellable, cancelTo, finishable, deletable;

        Line(String key, String filter, String statusField, String goodsType, String descs, String cancellable,
             String cancelTo, String finishable, String deletable) {
            this.key = key;
            this.filter = filter;
            this.statusField = statusField;
            this.goodsType = goodsType;
            this.descs = descs.split(",");
            this.cancellable = cancellable;
            this.cancelTo = cancelTo;
            this.finishable = finishable;
            this.deletable = deletable;
        }

        String desc(String status) {
            int i = Integer.parseInt(status);
            return i < descs.length ? descs[i] : "";
        }
    }

    static final Line SHOP = new Line("shop", "orderStatus", "orderStatus", "1", ",待付款,已关闭,待发货,待收货,已完成", "1", "2", "34", "2");
    static final Line ROUTE = new Line("route", "status", "orderStatus", "3", ",待付款,待确认,待出行,已取消,已完成", "123", "4", "3", "4");
    static final Line GUIDE = new Line("guide", "status", "orderStatus", "6", ",待付款,待确认,待出行,已取消,已完成", "123", "4", "3", "4");
    static final Line AGED = new Line("aged", "status", "orderStatus", "2", ",待付款,待确认,待入住,已取消,已完成", "123", "4", "3", "4");
    static final Line RESERVE = new Line("reserve", "reserveStatus", "reserveStatus", "2", ",待看房,已看房,已取消", "1", "3", "", "");
    static final Line HOUSE = new Line("housekeeping", "status", "orderStatus", "4", ",待付款,待确认,待服务,已取消,已完成", "123", "4", "3", "4");
    static final Line MEDICAL = new Line("medical", "status", "orderStatus", "5", ",待付款,待咨询,咨询中,已取消,已完成", "12", "4", "23", "4");
    static final Line[] LINES = {SHOP, ROUTE, GUIDE, AGED, RESERVE, HOUSE, MEDICAL};

    static void register(StubServer server) {
        Store st = server.store;
        for (Line line : LINES) {
            for (JsonElement e : orders(st, line)) {
                JsonObject o = e.getAsJsonObject();
                if ("1".equals(text(o, line.statusField)) && line != RESERVE) o.addProperty("responseEndTime", time(ISO, 86_400_000L));
            }
        }
        line(server, SHOP, "buyer/order/search", "buyer/order/get-by-orderno/{userId}/{orderNo}", "buyer/order");
        line(server, ROUTE, "tr-buyer/travel/route/order/query", null, "tr-buyer/travel/route/order");
        line(server, GUIDE, "tr-buyer/travel/guide/order/query", null, "tr-buyer/travel/guide/order");
        line(server, AGED, "re-buyer/house/order/query", null, "re-buyer/house/order");
        line(server, RESERVE, "re-buyer/reserve-record/query-by-page", "re-buyer/reserve-record/get/{orderNo}", "re-buyer/reserve-record");
        line(server, HOUSE, "hk-buyer/house/order/query", null, "hk-buyer/house/order");
        line(server, MEDICAL, "mc-buyer/house/order/query", null, "mc-buyer/house/order");
        server.route("POST", "buyer/order/receive/{orderNo}", r -> finish(st, SHOP, r, r.param("orderNo")));
        server.route("GET", "buyer/order/goto-app-pay/{orderUserId}/{orderNos}/{payType}", r -> pay(st, SHOP, r, r.param("orderNos")));
        server.route("GET", "tr-buyer/travel/route/order/get-refund-fee-by-orderno/{orderNo}", r -> refundFee(st, ROUTE, r));
        server.route("GET", "tr-buyer/travel/guide/order/get-refund-fee-by-orderno/{orderNo}", r -> refundFee(st, GUIDE, r));
        server.route("POST", "buyer/order/comment/create", r -> rateShopItem(st, r));
        server.route("POST", "tr-buyer/order/comment/create", r -> rate(st, r, ROUTE, GUIDE));
        server.route("POST", "re-buyer/order/comment/create", r -> rate(st, r, AGED, RESERVE));
        server.route("POST", "hk-buyer/order/comment/create", r -> rate(st, r, HOUSE));
        server.route("POST", "mc-buyer/order/comment/create", r -> rate(st, r, MEDICAL));
        server.route("GET", "buyer/order/comment/orderaggs-by-loginuser", r -> shopCounts(st, r));
        server.route("POST", "base/com/send-order-msg-to-family", r -> familyPay(st, r));
        server.route("GET", "mc-buyer/house/order/get-doc-im-by-order/{userId}/{orderNo}",
                r -> text(detail(st, MEDICAL, r), "docImId"));
        server.route("GET", "mc-buyer/house/order/get-latest-order-by-docim/{docim}/{userim}", r -> {
            st.requireUser(r);
            JsonObject best = null;
            for (JsonElement e : orders(st, MEDICAL)) {
                JsonObject o = e.getAsJsonObject();
                if (text(o, "docImId").equals(r.param("docim")) && r.param("userim").equals(or(text(o, "userImId"), text(o, "userId")))
                        && "23".contains(text(o, "orderStatus")) && (best == null || text(o, "orderTime").compareTo(text(best, "orderTime")) > 0)) {
                    best = o;
                }
            }
            return text(best, "orderNo");
        });
        server.route("GET", "mc-buyer/house/order/count-waiting/{storeId}", r -> {
            String user = st.requireUser(r);
            int n = 0;
            for (JsonElement e : orders(st, MEDICAL)) {
                JsonObject o = e.getAsJsonObject();
                if (text(o, "storeId").equals(r.param("storeId")) && "2".equals(text(o, "orderStatus")) && !user.equals(text(o, "userId"))) n++;
            }
            return String.valueOf(n);
        });
    }

    private static void line(StubServer server, Line line, String list, String detail, String p) {
        Store st = server.store;
        server.route("POST", list, r -> list(st, line, r));
        server.route("GET", detail != null ? detail : p + "/get-by-orderno/{userId}/{orderNo}",
                r -> view(line, detail(st, line, r), true));
        server.route("POST", p + "/cancel", r -> cancel(st, line, r));
        if (line == RESERVE) return;
        server.route("POST", p + "/delete", r -> delete(st, line, r));
        if (line != SHOP) {
            server.route("POST", p + "/finish", r -> finish(st, line, r, str(r.json(), "orderNo")));
            server.route("GET", p + "/goto-app-pay/{orderUserId}/{orderNo}/{payType}", r -> pay(st, line, r, r.param("orderNo")));
        }
    }

    // ---- the order engine ----

    static JsonArray orders(Store st, Line line) {
        return st.seed.get("orders").getAsJsonArray(line.key);
    }

    /** The order by number; with userId, it must be that user's. */
    static JsonObject order(Store st, Line line, String orderNo, String userId) {
        for (JsonElement e : orders(st, line)) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "orderNo").equals(orderNo) && (userId == null || userId.equals(text(o, "userId")))) return o;
        }
        throw new StubServer.ApiError("404", "订单不存在");
    }

    /** The order of the path's {orderNo} (and {userId} when the path has one), for a logged-in caller. */
    static JsonObject detail(Store st, Line line, StubServer.Request r) {
        st.requireUser(r);
        return order(st, line, r.param("orderNo"), r.param("userId"));
    }

    static JsonObject mine(Store st, Line line, StubServer.Request r, String orderNo) {
        return order(st, line, orderNo, st.requireUser(r));
    }

    private static Object list(Store st, Line line, StubServer.Request r) {
        String user = st.requireUser(r);
        JsonObject b = r.json();
        String status = str(b, line.filter), eval = str(b, "evaluateStatus");
        String title = str(b, "goodsTitle"), kw = str(b, "keyword");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : orders(st, line)) {
            JsonObject o = e.getAsJsonObject();
            if (!user.equals(text(o, "userId"))) continue;
            if (status != null && !status.equals(text(o, line.statusField))) continue;
            if (eval != null && !eval.equals(text(o, "evaluateStatus"))) continue;
            if (kw != null && !o.toString().contains(kw)) continue;
            if (title != null && !o.getAsJsonArray("details").toString().contains(title)) continue;
            hits.add(view(line, o, false));
        }
        hits.sort((x, y) -> text(y, "createTime").compareTo(text(x, "createTime")));
        return line == RESERVE ? page(hits, b, "reserveRecordDtoList", "orders") : page(hits, b, "orders");
    }

    /** The order as the app's beans read it: list rows or detail. */
    static JsonObject view(Line line, JsonObject o, boolean detail) {
        JsonObject v = o.deepCopy();
        JsonObject user = new JsonObject();
        user.add("userId", o.get("userId"));
        v.add("user", user);
        if (line == SHOP) {
            JsonArray items = v.getAsJsonArray("details");
            for (JsonElement e : items) {
                JsonObject d = e.getAsJsonObject();
                for (String k : new String[] {"orderNo", "orderStatus", "orderStatusDesc", "userId", "storeId"}) d.add(k, v.get(k));
                if (text(d, "afterSaleStatus").isEmpty()) d.add("afterSaleStatus", JsonNull.INSTANCE);
            }
            if (!detail) return v;
            JsonObject out = new JsonObject();
            v.remove("details");
            out.add("order", v);
            out.add("orderDetails", items);
            int change = (int) num(o, "sellerChangePrice");
            out.addProperty("sellerChangePricePromotionMoney", change);
            out.addProperty("sellerChangePricePromotionMoneyFloat", String.format(Locale.US, "%.2f", change / 100.0));
            JsonObject promo = new JsonObject();
            promo.addProperty("promotionFee", (int) num(o, "promotionAmount"));
            out.add("promotionInfoObj", promo);
            return out;
        }
        if (line == MEDICAL && v.has("patientInfoObj")) {
            JsonObject p = v.getAsJsonObject("patientInfoObj"), info = new JsonObject();
            info.add("patientId", p.get("id"));
            info.add("patientName", p.get("name"));
            info.add("age", p.get("age"));
            info.add("sex", p.get("sex"));
            v.add("patientInfo", info);
        }
        return v;
    }

    static void setStatus(Line line, JsonObject o, String status) {
        o.addProperty(line.statusField, status);
        o.addProperty(line.statusField + "Desc", line.desc(status));
    }

    static void checkVersion(JsonObject o, JsonObject body) {
        J.bump(o, str(body, "version"));
    }

    private static Object cancel(Store st, Line line, StubServer.Request r) {
        JsonObject b = r.json(), o = mine(st, line, r, str(b, "orderNo"));
        String was = text(o, line.statusField);
        if (!line.cancellable.contains(was)) throw new StubServer.ApiError("400", "订单当前状态不能取消");
        checkVersion(o, b);
        String cause = or(or(str(b, "cancelCause"), str(b, "comment")), or(str(b, "cancelReason"), ""));
        setStatus(line, o, line.cancelTo);
        o.addProperty("cancelCause", cause);
        o.addProperty("cancelReason", cause);
        o.addProperty("cancelTime", time(ISO, 0));
        o.addProperty("cancelType", "1");
        o.addProperty("cancelTypeDesc", "用户取消");
        o.addProperty("cancelUserType", "用户取消");
        boolean paid = !text(o, "payTime").isEmpty();
        long refund = !paid ? 0 : line == ROUTE || line == GUIDE ? travelRefund(st, o)[1] : (long) num(o, "payAmount");
        o.addProperty("refundAmount", String.valueOf(refund));
        return "取消成功";
    }

    private static Object delete(Store st, Line line, StubServer.Request r) {
        JsonObject o = mine(st, line, r, str(r.json(), "orderNo"));
        if (!line.deletable.contains(text(o, line.statusField))) throw new StubServer.ApiError("400", "订单当前状态不能删除");
        orders(st, line).remove(o);
        return "删除成功";
    }

    private static Object finish(Store st, Line line, StubServer.Request r, String orderNo) {
        JsonObject o = mine(st, line, r, orderNo);
        if (!line.finishable.contains(text(o, line.statusField))) throw new StubServer.ApiError("400", "订单当前状态不能完成");
        checkVersion(o, r.json());
        setStatus(line, o, "5");
        o.addProperty("confirmTime", time(ISO, 0));
        o.addProperty("completeTime", time(ISO, 0));
        evaluated(o, "2");
        if (line == SHOP) {
            for (JsonElement d : o.getAsJsonArray("details")) evaluated(d.getAsJsonObject(), "2");
        }
        return "操作成功";
    }

    static void evaluated(JsonObject o, String status) {
        o.addProperty("evaluateStatus", status);
        o.addProperty("evaluateStatusDesc", "1".equals(status) ? "已评价" : "待评价");
    }

    /** Pay requests answer with the string the app hands to Alipay ("1") or WeChat ("2"); orders stay unpaid. */
    private static Object pay(Store st, Line line, StubServer.Request r, String nos) {
        st.requireUser(r);
        long total = 0;
        for (String no : nos.split(",")) {
            JsonObject o = order(st, line, no, r.param("orderUserId"));
            if (!"1".equals(text(o, line.statusField))) throw new StubServer.ApiError("400", "订单" + no + "不是待付款状态");
            total += (long) num(o, "payAmount");
        }
        String amount = String.format(Locale.US, "%.2f", total / 100.0), stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is the hex Java hashCode of the order numbers, amount and seconds stamp, not a
        // signature made with the merchant's keys as Alipay and WeChat Pay require and check, so
        // these strings can feed the app's own handling but would not start a real payment.
        String sign = Integer.toHexString((nos + amount + stamp).hashCode());
        switch (r.param("payType")) {
            case "1":
                return "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + stamp
                        + "&biz_content={\"out_trade_no\":\"" + nos + "\",\"total_amount\":\"" + amount + "\"}&sign=" + sign;
            case "2":
                // A real WeChat Pay prepayid is issued by WeChat's order API, whereas here it is
                // "wx" followed by the order numbers with their commas removed (e.g. "A1,B2" gives
                // "wxA1B2"), and appid and partnerid are the fixed text "stub".
                return "appid=stub,partnerid=stub,prepayid=wx" + nos.replace(",", "") + ",package=Sign=WXPay,noncestr="
                        + sign + ",timestamp=" + stamp + ",sign=" + sign;
            default:
                throw new StubServer.ApiError("400", "不支持的支付方式");
        }
    }

    /** {payAmount, refundAmount} by the refund rule whose day range holds the days left before departure. */
    static long[] travelRefund(Store st, JsonObject o) {
        long pay = (long) num(o, "payAmount");
        JsonObject rule = travelRule(st, o);
        return new long[] {pay, pay * (100 - (long) num(rule, "scale")) / 100};
    }

    static JsonObject travelRule(Store st, JsonObject o) {
        long days = 0;
        try {
            days = (new SimpleDateFormat(ISO, Locale.US).parse(text(o, "depDate")).getTime() - System.currentTimeMillis()) / 86_400_000L;
        } catch (Exception ignored) {
        }
        JsonObject last = null;
        for (JsonElement e : st.seed.get("orders").getAsJsonArray("travelRefundRules")) {
            last = e.getAsJsonObject();
            if (days >= num(last, "dayStart") && days <= num(last, "dayEnd")) return last;
        }
        return last;
    }

    private static Object refundFee(Store st, Line line, StubServer.Request r) {
        JsonObject o = mine(st, line, r, r.param("orderNo"));
        long[] fee = travelRefund(st, o);
        JsonObject out = new JsonObject();
        out.addProperty("payAmount", String.valueOf(fee[0]));
        out.addProperty("refundAmount", String.valueOf(fee[1]));
        out.add("refundRule", travelRule(st, o).deepCopy());
        return out;
    }

    private static Object rate(Store st, StubServer.Request r, Line... lines) {
        JsonObject b = r.json();
        String user = st.requireUser(r), no = str(b, "orderNo");
        for (Line line : lines) {
            for (JsonElement e : orders(st, line)) {
                JsonObject o = e.getAsJsonObject();
                if (!text(o, "orderNo").equals(no) || !user.equals(text(o, "userId"))) continue;
                String done = line == RESERVE ? "2" : "5";
                if (!done.equals(text(o, line.statusField)) || !"2".equals(text(o, "evaluateStatus"))) {
                    throw new StubServer.ApiError("400", "该订单不能评价");
                }
                evaluated(o, "1");
                comment(st, user, line.key, b);
                return "评价成功";
            }
        }
        throw new StubServer.ApiError("404", "订单不存在");
    }

    private static Object rateShopItem(Store st, StubServer.Request r) {
        JsonObject b = r.json();
        String user = st.requireUser(r), id = str(b, "detailId");
        for (JsonElement e : orders(st, SHOP)) {
            JsonObject o = e.getAsJsonObject();
            if (!user.equals(text(o, "userId"))) continue;
            for (JsonElement de : o.getAsJsonArray("details")) {
                JsonObject d = de.getAsJsonObject();
                if (!text(d, "id").equals(id)) continue;
                if (!"5".equals(text(o, "orderStatus")) || !"2".equals(text(d, "evaluateStatus"))) {
                    throw new StubServer.ApiError("400", "该商品不能评价");
                }
                evaluated(d, "1");
                boolean all = true;
                for (JsonElement x : o.getAsJsonArray("details")) all &= "1".equals(text(x.getAsJsonObject(), "evaluateStatus"));
                if (all) evaluated(o, "1");
                b.addProperty("orderNo", text(o, "orderNo"));
                comment(st, user, SHOP.key, b);
                return "评价成功";
            }
        }
        throw new StubServer.ApiError("404", "商品不存在");
    }

    private static void comment(Store st, String user, String line, JsonObject body) {
        JsonObject c = body.deepCopy();
        c.addProperty("userId", user);
        c.addProperty("line", line);
        c.addProperty("createTime", time(ISO, 0));
        if (c.get("pictures") instanceof JsonArray) c.addProperty("pictures", join(c.getAsJsonArray("pictures")));
        st.seed.get("orders").getAsJsonArray("comments").add(c);
    }

    private static Object shopCounts(Store st, StubServer.Request r) {
        String user = st.requireUser(r);
        int[] n = new int[6];
        int unrated = 0, refunds = 0;
        for (JsonElement e : orders(st, SHOP)) {
            JsonObject o = e.getAsJsonObject();
            if (!user.equals(text(o, "userId"))) continue;
            n[Integer.parseInt(text(o, "orderStatus"))]++;
            if ("5".equals(text(o, "orderStatus")) && "2".equals(text(o, "evaluateStatus"))) unrated++;
        }
        for (JsonElement e : st.seed.get("orders").getAsJsonArray("refunds")) {
            JsonObject f = e.getAsJsonObject();
            if (user.equals(text(f, "userId")) && !AfterSaleRoutes.FINAL.contains(text(f, "afterSaleStatus"))) refunds++;
        }
        JsonObject aggs = new JsonObject(), ref = new JsonObject(), out = new JsonObject();
        aggs.addProperty("pendingPayOrderCount", n[1]);
        aggs.addProperty("pendingShippingOrderCount", n[3]);
        aggs.addProperty("pendingReceiveOrderCount", n[4]);
        aggs.addProperty("evaluateNoCount", unrated);
        ref.addProperty("pendingCnt", refunds);
        out.add("orderAggs", aggs);
        out.add("refundOrderAggsDto", ref);
        return out;
    }

    /** Asks a relative to pay: the message is kept in the store and sent to the relative's chat as an order card. */
    private static Object familyPay(Store st, StubServer.Request r) {
        String user = st.requireUser(r);
        JsonObject b = r.json();
        String type = or(str(b, "goodsType"), "1"), to = str(b, "toImId");
        if (to == null || !FamilyRoutes.related(st, user, to)) throw new StubServer.ApiError("400", "请选择代付的亲友");
        Line line = SHOP;
        for (Line l : LINES) if (l != RESERVE && l.goodsType.equals(type)) line = l;
        JsonObject o = order(st, line, str(b, "orderNo"), user);
        if (!"1".equals(text(o, "orderStatus"))) throw new StubServer.ApiError("400", "订单不是待付款状态");
        JsonObject msg = b.deepCopy();
        msg.addProperty("fromUserId", user);
        msg.addProperty("orderUserId", user);
        msg.addProperty("sendTime", time(ISO, 0));
        st.seed.get("orders").getAsJsonArray("familyPayMessages").add(msg);
        JsonObject card = b.deepCopy();
        card.addProperty("type", "1");
        card.addProperty("fromImId", user);
        card.addProperty("orderDesc", text(o, "orderDesc"));
        st.groupListener.message(user, to, card.toString());
        System.out.println("[family pay] " + user + " -> " + to + ": " + msg);
        return null;
    }

    /** One page (J.page) with the rows under each of the keys; reserveRecordDtoList only when asked (the app prefers it). */
    static JsonObject page(List<JsonObject> rows, JsonObject body, String... keys) {
        JsonObject out = J.page(rows, body, keys[0]);
        JsonElement part = out.get(keys[0]);
        out.remove("reserveRecordDtoList");
        for (String k : keys) out.add(k, part);
        return out;
    }
}
