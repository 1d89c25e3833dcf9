/*
 * Stand-in for the app's own server (see StubServer), its after-sale handlers: requests on shop order
 * items (seed/orders.json "refunds"): apply, edit, cancel, confirm an exchange, ask the platform, send goods
 * back, negotiation history and messages; the logistics list.
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static com.caltevel.ouba.server.J.ISO;
import static com.caltevel.ouba.server.J.num;
import static com.caltevel.ouba.server.J.or;
import static com.caltevel.ouba.server.J.str;
import static com.caltevel.ouba.server.J.text;
import static com.caltevel.ouba.server.J.time;

/**
 * After-sale requests live in the orders seed's "refunds" array, with their messages in
 * "refundMessages". status() writes each new status code, its label from STATUS, and the type,
 * refund number and deadline onto the matching shop order item, which is how item() later refuses
 * a second open request. apply creates a request, or edits one only while it is "01". move shifts
 * a request between codes, checking the allowed from-list and version and logging a buyer message.
 * Codes listed in FINAL count as finished. Lists are sorted newest first by time text and paged
 * through OrderRoutes.page.
 */
final class AfterSaleRoutes {
    private AfterSaleRoutes() {
    }

    static final String FINAL = "05,11,12,13,14";
    private static final String[] TYPES = {"", "仅退款", "退货退款", "换货", "补寄"};
    private static final String[] CAUSES = {"", "不想要了", "商品信息描述不符", "质量问题", "少件/漏发", "包装/商品破损", "其他"};
    private static final String[] STATUS = {"", "待商家处理", "待买家寄回商品", "待商家收货", "商家已发货，待买家确认", "买家已撤销",
        "商家已拒绝", "平台介入中", "商家拒收，待买家重新寄回", "商家拒绝退款", "商家已补寄，待买家确认", "退款成功", "换货完成", "售后完成", "售后关闭"};

    static void register(StubServer server) {
        Store st = server.store;
        server.route("GET", "base/logistics/list", r -> data(st).getAsJsonArray("logistics"));
        server.route("POST", "buyer/refund/add", r -> apply(st, r, null));
        server.route("POST", "buyer/refund/edit", r -> apply(st, r, mine(st, r, str(r.json(), "refundNo"))));
        server.route("GET", "buyer/refund/get-refund/{refundNo}", r -> mine(st, r, r.param("refundNo")));
        server.route("GET", "buyer/refund/check-add/{orderDetailsId}", r -> {
            item(st, st.requireUser(r), r.param("orderDetailsId"), true);
            return null;
        });
        server.route("POST", "buyer/refund/cancel", r -> move(st, r, "01,02,03,04,06,07,08,09,10", "05", "买家撤销了售后申请"));
        server.route("POST", "buyer/refund/confirm-exchange", r -> move(st, r, "04,10", null, "买家确认收到商品，售后完成"));
        server.route("POST", "buyer/refund/apply-admin", r -> {
            JsonObject f = mine(st, r, str(r.json(), "refundNo"));
            if ("03".equals(text(f, "afterSaleStatus")) && text(f, "responseEndTime").compareTo(time(ISO, 0)) > 0) {
                throw new StubServer.ApiError("400", "商家处理期限未到，暂不能申请平台介入");
            }
            return move(st, r, "03,06,09", "07", "买家申请平台介入");
        });
        server.route("POST", "buyer/refund/send-out-goods", r -> {
            JsonObject b = r.json();
            JsonObject f = mine(st, r, str(b, "refundNo"));
            String code = str(b, "logisticsCode"), no = str(b, "trackingNo");
            boolean known = false;
            for (JsonElement e : data(st).getAsJsonArray("logistics")) known |= text(e.getAsJsonObject(), "logisticsCode").equals(code);
            if (!known || no == null) throw new StubServer.ApiError("400", "请选择物流公司并填写运单号");
            Object out = move(st, r, "02,08", "03", "买家已寄回商品：" + text(b, "logisticsName") + " " + no);
            f.addProperty("logisticsCode", code);
            f.addProperty("logisticsName", text(b, "logisticsName"));
            f.addProperty("trackingNo", no);
            f.addProperty("responseEndTime", time(ISO, 7 * 86_400_000L));
            return out;
        });
        server.route("POST", "buyer/refund/query-by-page", r -> {
            String user = st.requireUser(r);
            List<JsonObject> rows = J.where(data(st).getAsJsonArray("refunds"), f -> user.equals(text(f, "userId")));
            rows.sort((x, y) -> text(y, "applyTime").compareTo(text(x, "applyTime")));
            return OrderRoutes.page(rows, r.json(), "refundList", "records");
        });
        server.route("POST", "buyer/refund/query-refund-details-by-page", r -> history(st, r));
        server.route("POST", "buyer/refund/add-message", r -> {
            JsonObject b = r.json(), f = mine(st, r, str(b, "refundNo"));
            if (FINAL.contains(text(f, "afterSaleStatus"))) throw new StubServer.ApiError("400", "售后已结束，不能留言");
            String text = str(b, "msgDesc");
            if (text == null) throw new StubServer.ApiError("400", "请填写留言内容");
            message(st, f, text, b.get("pictures"));
            return history(st, r);
        });
    }

    static JsonObject data(Store st) {
        return st.seed.get("orders");
    }

    private static JsonObject mine(Store st, StubServer.Request r, String refundNo) {
        String user = st.requireUser(r);
        for (JsonElement e : data(st).getAsJsonArray("refunds")) {
            JsonObject f = e.getAsJsonObject();
            if (text(f, "refundNo").equals(refundNo) && user.equals(text(f, "userId"))) return f;
        }
        throw new StubServer.ApiError("404", "售后单不存在");
    }

    /** {order, item} of the user's shop order item; with fresh, it must have no open after-sale. */
    private static JsonObject[] item(Store st, String user, String id, boolean fresh) {
        for (JsonElement e : OrderRoutes.orders(st, OrderRoutes.SHOP)) {
            JsonObject o = e.getAsJsonObject();
            if (!user.equals(text(o, "userId"))) continue;
            for (JsonElement d : o.getAsJsonArray("details")) {
                JsonObject it = d.getAsJsonObject();
                if (!text(it, "id").equals(id)) continue;
                if (!"345".contains(text(o, "orderStatus"))) throw new StubServer.ApiError("400", "该订单不能申请售后");
                String open = text(it, "afterSaleStatus");
                if (fresh && !open.isEmpty() && !FINAL.contains(open)) throw new StubServer.ApiError("400", "该商品已有售后申请");
                return new JsonObject[] {o, it};
            }
        }
        throw new StubServer.ApiError("404", "订单商品不存在");
    }

    /** Applies for (f == null) or edits an after-sale request. */
    private static Object apply(Store st, StubServer.Request r, JsonObject f) {
        String user = st.requireUser(r);
        JsonObject b = r.json();
        if (f != null) {
            if (!"01".equals(text(f, "afterSaleStatus"))) throw new StubServer.ApiError("400", "商家已处理，不能修改");
        }
        JsonObject[] oi = item(st, user, f == null ? str(b, "orderDetailsId") : text(f, "orderDetailsId"), f == null);
        JsonObject o = oi[0], it = oi[1];
        String type = or(str(b, "afterSaleType"), ""), cause = or(str(b, "refundCauseType"), "");
        if (type.length() != 1 || "1234".indexOf(type) < 0) throw new StubServer.ApiError("400", "请选择售后类型");
        if (cause.length() != 2 || cause.compareTo("01") < 0 || cause.compareTo("06") > 0) throw new StubServer.ApiError("400", "请选择售后原因");
        if ("3".equals(text(o, "orderStatus")) != "1".equals(type)) throw new StubServer.ApiError("400", "该订单不支持此售后类型");
        long amount = (long) num(b, "refundAmount"), max = (long) num(it, "payAmount");
        if (amount < 0 || amount > max) throw new StubServer.ApiError("400", "退款金额不能超过实付金额");
        if (f != null) {
            OrderRoutes.checkVersion(f, b);
        } else {
            f = new JsonObject();
            f.addProperty("refundNo", "RF" + st.nextId());
            for (String k : new String[] {"orderNo", "orderTime", "payTime", "storeId", "storeName", "logo", "userId", "nickname", "account", "phone", "avatar"}) {
                f.add(k, o.get(k));
            }
            for (String k : new String[] {"goodsId", "skuId", "title", "subtitle", "spec", "coverPicture", "price", "goodsAmount", "shippingAmount", "promotionAmount", "payAmount"}) {
                f.add(k, it.get(k));
            }
            f.addProperty("goodsCnt", text(it, "goodsCnt"));
            f.addProperty("orderDetailsId", text(it, "id"));
            f.addProperty("id", f.get("refundNo").getAsString());
            f.addProperty("applyTime", time(ISO, 0));
            f.addProperty("createTime", time(ISO, 0));
            f.addProperty("version", "1");
            data(st).getAsJsonArray("refunds").add(f);
        }
        f.addProperty("afterSaleType", type);
        f.addProperty("afterSaleTypeDesc", TYPES[Integer.parseInt(type)]);
        f.addProperty("refundCauseType", cause);
        f.addProperty("refundCauseTypeDesc", CAUSES[Integer.parseInt(cause)]);
        f.addProperty("refundCauseDesc", text(b, "refundCauseDesc"));
        f.addProperty("refundAmount", String.valueOf(amount));
        f.addProperty("responseEndTime", time(ISO, 2 * 86_400_000L));
        status(st, f, "01");
        message(st, f, (b.has("refundNo") ? "买家修改了售后申请：" : "买家发起了售后申请：") + TYPES[Integer.parseInt(type)] + "，"
                + CAUSES[Integer.parseInt(cause)] + "，" + text(b, "refundCauseDesc"), b.get("pictures"));
        return f;
    }

    private static Object move(Store st, StubServer.Request r, String from, String to, String text) {
        JsonObject b = r.json(), f = mine(st, r, str(b, "refundNo"));
        if (!from.contains(text(f, "afterSaleStatus"))) throw new StubServer.ApiError("400", "售后单当前状态不能进行此操作");
        OrderRoutes.checkVersion(f, b);
        status(st, f, to != null ? to : "3".equals(text(f, "afterSaleType")) ? "12" : "13");
        message(st, f, text, null);
        return f;
    }

    /** Sets the request's status and copies it to the order item it is about. */
    private static void status(Store st, JsonObject f, String code) {
        f.addProperty("afterSaleStatus", code);
        f.addProperty("afterSaleStatusDesc", STATUS[Integer.parseInt(code)]);
        for (JsonElement e : OrderRoutes.orders(st, OrderRoutes.SHOP)) {
            for (JsonElement d : e.getAsJsonObject().getAsJsonArray("details")) {
                JsonObject it = d.getAsJsonObject();
                if (!text(it, "id").equals(text(f, "orderDetailsId"))) continue;
                for (String k : new String[] {"afterSaleStatus", "afterSaleStatusDesc", "afterSaleType", "afterSaleTypeDesc", "refundNo", "responseEndTime"}) {
                    it.add(k, f.get(k));
                }
            }
        }
    }

    private static void message(Store st, JsonObject f, String text, JsonElement pictures) {
        JsonObject m = new JsonObject();
        JsonArray all = data(st).getAsJsonArray("refundMessages");
        m.addProperty("id", "M" + all.size());
        for (String k : new String[] {"refundNo", "orderNo", "userId", "storeId", "storeName", "nickname", "account", "phone"}) m.addProperty(k, text(f, k));
        m.addProperty("msgName", or(text(f, "nickname"), "买家"));
        m.addProperty("msgAvatar", text(f, "avatar"));
        m.addProperty("msgPersonType", "1");
        m.addProperty("msgPersonTypeDesc", "买家");
        m.addProperty("msgApplyAdmin", "07".equals(text(f, "afterSaleStatus")) ? "1" : "0");
        m.addProperty("msgDesc", text);
        m.addProperty("msgPictures", pictures instanceof JsonArray ? J.join((JsonArray) pictures) : "");
        m.addProperty("msgTime", time(ISO, 0));
        m.addProperty("createTime", time(ISO, 0));
        m.addProperty("version", "1");
        all.add(m);
    }

    private static Object history(Store st, StubServer.Request r) {
        JsonObject f = mine(st, r, str(r.json(), "refundNo"));
        List<JsonObject> rows = J.where(data(st).getAsJsonArray("refundMessages"), m -> text(m, "refundNo").equals(text(f, "refundNo")));
        rows.sort((x, y) -> text(y, "msgTime").compareTo(text(x, "msgTime")));
        return OrderRoutes.page(rows, r.json(), "records");
    }
}
