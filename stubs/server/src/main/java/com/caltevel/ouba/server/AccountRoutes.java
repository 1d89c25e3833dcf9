/*
 * Stand-in for the app's own server (see StubServer), its account handlers: auth/ and base/account,
 * base/sms, base/certification, base/identification, accounts that really work.
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;
import java.util.UUID;

/**
 * Account handlers share the server's Store: users, SMS codes keyed "type:phone", and tokens
 * mapped to user ids. sendCode stores and prints a random six-digit code; checkCode accepts and
 * then removes it, so register, code login, reset and phone change each use a code once, while the
 * code-only checks and the open-id paths leave it in place. login maps a fresh random token to the
 * user's id, which me resolves. Removal marks delflag "1" and drops its tokens. Certification
 * review sets status 0, 1 or 2 by comparing name and number with the seed identity, and
 * accountInfo reports the last status-1 one.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        Store st = server.store;
        for (String type : new String[] {"login", "register", "reset", "open-id", "change-phone"}) {
            server.route("GET", "base/sms/code/" + type + "/{phone}", r -> sendCode(st, type, r.param("phone")));
        }
        server.route("GET", "base/account/check-code-for-phone-register/{phone}/{code}", r -> check(st, "register", r));
        server.route("GET", "base/account/check-code-for-reset-password/{phone}/{code}", r -> check(st, "reset", r));
        server.route("GET", "base/account/check-code-for-open-register/{phone}/{code}", r -> check(st, "open-id", r));

        server.route("POST", "base/account/register", r -> {
            JsonObject b = r.json();
            String phone = J.need(b, "phone", "account");
            checkCode(st, "register", phone, J.s(b, "verifyCode", "code"));
            newUser(st, phone, J.s(b, "password"));
            return "";
        });
        server.route("POST", "base/account/registerByOpenId", r -> {
            JsonObject b = r.json();
            String phone = J.need(b, "phone", "account");
            String code = J.s(b, "verifyCode", "code");
            if (!code(st, "open-id", phone, code) && !code(st, "login", phone, code)) throw badCode();
            JsonObject u = st.userByPhone(phone);
            bindOpenId(st, u == null ? newUser(st, phone, J.s(b, "password")) : u, b);
            return "";
        });
        server.route("POST", "auth/token/token-by-password", r -> {
            JsonObject b = r.json();
            String account = J.need(b, "account", "phone");
            JsonObject u = st.userByPhone(account);
            if (u == null) u = J.find(st.users(), "oubaAccount", account);
            if (u == null || J.is(u, "delflag", "1")) throw new StubServer.ApiError("10002", "该手机号尚未注册");
            if (!J.is(u, "password", String.valueOf(J.s(b, "password")))) throw new StubServer.ApiError("10001", "账号或密码错误");
            return login(st, u);
        });
        server.route("POST", "auth/token/token-by-code", r -> {
            JsonObject b = r.json();
            String phone = J.need(b, "phone", "account");
            checkCode(st, "login", phone, J.s(b, "verifyCode", "code"));
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw new StubServer.ApiError("10002", "该手机号尚未注册");
            return login(st, u);
        });
        server.route("POST", "auth/token/token-by-open-id", r -> {
            JsonObject b = r.json();
            String field = openIdField(J.s(b, "openIdType"));
            JsonObject u = J.find(st.users(), field, J.need(b, "openId"));
            if (u == null || J.is(u, "delflag", "1")) throw new StubServer.ApiError("10005", "该账号未绑定手机号，请先绑定");
            return login(st, u);
        });
        server.route("POST", "base/account/binding-open-id", r -> {
            JsonObject b = r.json();
            String id = st.tokens.get(String.valueOf(r.header("Authorization")));
            JsonObject u = id == null ? null : st.user(id);
            if (u == null) {
                String phone = J.need(b, "phone", "account");
                String code = J.s(b, "verifyCode", "code");
                if (!code(st, "login", phone, code) && !code(st, "open-id", phone, code)) throw badCode();
                u = st.userByPhone(phone);
                if (u == null) throw new StubServer.ApiError("10002", "该手机号尚未注册");
            }
            bindOpenId(st, u, b);
            return "";
        });
        server.route("POST", "base/account/unbinding-open-id", r -> {
            JsonObject u = me(st, r);
            u.add(openIdField(J.need(r.json(), "openIdType")), null);
            J.bump(u, null);
            return "";
        });
        server.route("POST", "base/account/reset-by-phone", r -> {
            JsonObject b = r.json();
            String phone = J.need(b, "phone", "account");
            checkCode(st, "reset", phone, J.s(b, "verifyCode", "code"));
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw new StubServer.ApiError("10002", "该手机号尚未注册");
            u.addProperty("password", J.need(b, "password", "newPassword"));
            return "";
        });
        server.route("POST", "base/account/reset-by-password", r -> {
            JsonObject u = me(st, r);
            if (!J.is(u, "password", String.valueOf(J.s(r.json(), "oldPassword")))) {
                throw new StubServer.ApiError("10001", "原密码错误");
            }
            u.addProperty("password", J.need(r.json(), "newPassword"));
            return "";
        });
        server.route("POST", "base/account/change-phone", r -> {
            JsonObject u = me(st, r);
            String phone = J.need(r.json(), "phone", "newPhone");
            checkCode(st, "change-phone", phone, J.s(r.json(), "verifyCode", "code"));
            if (st.userByPhone(phone) != null) throw new StubServer.ApiError("10003", "该手机号已注册");
            u.addProperty("phone", phone);
            u.addProperty("account", phone);
            J.bump(u, null);
            return "";
        });
        server.route("GET", "base/account/info-with-idcard", r -> accountInfo(st, me(st, r), "1".equals(r.param("isHidden"))));
        server.route("POST", "base/account/update", r -> {
            JsonObject u = me(st, r);
            for (String k : new String[] {"avatar", "nickname", "sex", "birthday", "email"}) {
                if (r.json().has(k)) u.add(k, r.json().get(k));
            }
            J.bump(u, null);
            return accountInfo(st, u, false);
        });
        server.route("POST", "base/account/remove", r -> {
            JsonObject u = me(st, r);
            String failed = removeBlocker(st, J.s(u, "id"));
            if (failed == null && (J.s(u, "wechatOpenId") != null || J.s(u, "alipayOpenId") != null)) failed = "2";
            if (failed != null) return J.obj("isSuccess", false, "failedType", failed);
            u.addProperty("delflag", "1");
            u.addProperty("destroyType", J.s(r.json(), "destroyType"));
            st.tokens.values().removeIf(u.get("id").getAsString()::equals);
            return J.obj("isSuccess", true, "failedType", null);
        });

        server.route("GET", "base/certification/get-all", r -> J.array(J.where(certs(st), c -> J.is(c, "userId", st.requireUser(r)))));
        server.route("GET", "base/certification/get-cert-by-type-without-check/01", r -> {
            String me = st.requireUser(r);
            for (JsonObject c : J.list(certs(st))) if (J.is(c, "userId", me) && J.is(c, "type", "01")) return c;
            return null;
        });
        server.route("POST", "base/certification/add", r -> {
            String me = st.requireUser(r);
            J.remove(certs(st), c -> J.is(c, "userId", me) && J.is(c, "type", "01"));
            JsonObject c = J.obj("id", st.nextId(), "userId", me, "type", "01", "version", "0", "delflag", "0",
                    "createTime", J.time(J.PLAIN, 0), "createrCode", me, "operaterCode", me);
            certs(st).add(c);
            return review(st, c, r.json());
        });
        server.route("POST", "base/certification/edit", r -> {
            String me = st.requireUser(r);
            JsonObject c = J.get(certs(st), "id", J.need(r.json(), "id"));
            if (!J.is(c, "userId", me)) throw new StubServer.ApiError("403", "无权修改");
            return review(st, c, r.json());
        });
        server.route("GET", "base/identification/get-ocr/{ocrType}/{fileId}/{size}", r -> {
            String owner = st.fileOwners.get(r.param("fileId"));
            JsonObject u = owner == null ? null : J.find(st.users(), "id", owner);
            JsonObject id = u == null || !u.has("identity") || u.get("identity").isJsonNull() ? null : u.getAsJsonObject("identity");
            StubServer.Part image = st.files.get(r.param("fileId"));
            if (id == null || image == null || image.data.length == 0) throw new StubServer.ApiError("500", "识别失败，请手动填写");
            String[] keys = "1".equals(r.param("ocrType"))
                    ? new String[] {"address", "birth", "name", "nationality", "num", "sex"}
                    : new String[] {"issue", "start_date", "end_date"};
            JsonObject out = new JsonObject();
            for (String k : keys) out.add(k, id.get(k));
            return out.toString();
        });
    }

    /** Why an account can't be removed: "1" open orders, "3" a shop of its own, "4" an open activity; else null. */
    private static String removeBlocker(Store st, String id) {
        for (String line : new String[] {"shop", "route", "guide", "aged", "housekeeping", "medical"}) {
            for (JsonObject o : J.where(J.arr(st.data("orders"), line), o -> J.is(o, "userId", id))) {
                String status = J.s(o, "orderStatus");
                if (!"5".equals(status) && !(line.equals("shop") ? "2" : "4").equals(status)) return "1";
            }
        }
        if (J.find(HomeRoutes.home(st).getAsJsonArray("stores"), "userId", id) != null) return "3";
        return J.where(J.arr(HomeRoutes.home(st), "activities"), a -> J.is(a, "userId", id) && J.is(a, "detailStatus", "1")).isEmpty() ? null : "4";
    }

    /** The caller's account, from the token on the Authorization header. */
    static JsonObject me(Store st, StubServer.Request r) {
        JsonObject u = st.user(st.requireUser(r));
        if (u == null) throw new StubServer.ApiError("401", "账号已注销");
        return u;
    }

    /** The account as the app's AccountInfoBean reads it. */
    static JsonObject accountInfo(Store st, JsonObject u, boolean hidden) {
        JsonObject out = J.copy(u);
        out.remove("identity");
        out.addProperty("password", "");
        for (String k : new String[] {"createrCode", "operaterCode"}) out.addProperty(k, J.s(u, "id"));
        if (!out.has("operateTime")) out.addProperty("operateTime", J.s(u, "createTime"));
        String birthday = J.s(u, "birthday");
        if (birthday != null && birthday.matches("-?\\d+")) {
            out.addProperty("birthday", new java.text.SimpleDateFormat(J.ISO).format(new java.util.Date(Long.parseLong(birthday))));
        }
        JsonObject cert = null;
        for (JsonObject c : J.list(certs(st))) if (J.is(c, "userId", J.s(u, "id")) && J.is(c, "reviewStatus", "1")) cert = c;
        JsonObject content = cert == null ? null : JsonParser.parseString(J.s(cert, "content")).getAsJsonObject();
        String num = J.s(content, "num");
        out.addProperty("realName", J.s(content, "name"));
        out.addProperty("idcard", num == null || !hidden ? num : num.substring(0, 3) + "***********" + num.substring(num.length() - 1));
        String birth = num != null && num.length() == 18 ? num.substring(6, 10) : null;
        out.addProperty("age", birth == null ? null : String.valueOf(java.time.Year.now().getValue() - Integer.parseInt(birth)));
        return out;
    }

    private static com.google.gson.JsonArray certs(Store st) {
        return J.arr(st.data("accounts"), "certifications");
    }

    /** Stores the submitted identity and reviews it against the identity the seed holds for the account. */
    private static JsonObject review(Store st, JsonObject cert, JsonObject body) {
        JsonObject content = body.has("content") && body.get("content").isJsonPrimitive()
                ? JsonParser.parseString(body.get("content").getAsString()).getAsJsonObject() : J.copy(body);
        content.remove("id");
        content.remove("version");
        if (!content.has("endDate") && content.has("end_date")) content.add("endDate", content.get("end_date"));
        JsonObject u = J.find(st.users(), "id", J.s(cert, "userId"));
        JsonObject id = u != null && u.has("identity") && u.get("identity").isJsonObject() ? u.getAsJsonObject("identity") : null;
        boolean known = id != null;
        boolean same = known && J.is(content, "num", String.valueOf(J.s(id, "num"))) && J.is(content, "name", String.valueOf(J.s(id, "name")));
        cert.addProperty("content", content.toString());
        cert.addProperty("reviewStatus", !known ? "0" : same ? "1" : "2");
        cert.addProperty("reviewComments", !known || same ? "" : "身份信息与证件不符");
        J.bump(cert, null);
        return cert;
    }

    private static Object sendCode(Store st, String type, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new StubServer.ApiError("400", "手机号格式不正确");
        boolean known = st.userByPhone(phone) != null;
        if (!known && (type.equals("login") || type.equals("reset"))) throw new StubServer.ApiError("10002", "该手机号尚未注册");
        if (known && (type.equals("register") || type.equals("change-phone"))) throw new StubServer.ApiError("10003", "该手机号已注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.smsCodes.put(type + ":" + phone, code);
        System.out.println("[sms] to " + phone + " (" + type + "): " + code);
        return type.equals("open-id") ? (known ? "1" : "0") : "";
    }

    private static Object check(Store st, String type, StubServer.Request r) {
        if (!code(st, type, r.param("phone"), r.param("code"))) throw badCode();
        return "";
    }

    private static boolean code(Store st, String type, String phone, String code) {
        return code != null && code.equals(st.smsCodes.get(type + ":" + phone));
    }

    private static void checkCode(Store st, String type, String phone, String code) {
        if (!code(st, type, phone, code)) throw badCode();
        st.smsCodes.remove(type + ":" + phone);
    }

    private static StubServer.ApiError badCode() {
        return new StubServer.ApiError("10004", "验证码错误或已失效");
    }

    private static String openIdField(String type) {
        if ("1".equals(type)) return "wechatOpenId";
        if ("2".equals(type)) return "alipayOpenId";
        throw new StubServer.ApiError("400", "openIdType must be 1 or 2");
    }

    private static void bindOpenId(Store st, JsonObject u, JsonObject body) {
        String field = openIdField(J.s(body, "openIdType"));
        String openId = J.need(body, "openId");
        JsonObject other = J.find(st.users(), field, openId);
        if (other != null && other != u) throw new StubServer.ApiError("10006", "该账号已被其他手机号绑定");
        u.addProperty(field, openId);
        J.bump(u, null);
    }

    private static JsonObject login(Store st, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String id = J.s(u, "id");
        st.tokens.put(token, id);
        return J.obj("userId", id, "jwtToken", token, "userSig", "sig-" + id);
    }

    /** A new account; the password defaults to the phone's last six digits (what the app logs in with). */
    static JsonObject newUser(Store st, String phone, String password) {
        if (st.userByPhone(phone) != null) throw new StubServer.ApiError("10003", "该手机号已注册");
        String id = st.nextId();
        JsonObject u = J.obj("id", id, "account", phone, "phone", phone, "oubaAccount", "OB" + id,
                "password", password == null || password.isEmpty() ? phone.substring(phone.length() - 6) : password,
                "nickname", "用户" + phone.substring(phone.length() - 4), "avatar", null, "sex", null, "birthday", null,
                "email", null, "wechatOpenId", null, "alipayOpenId", null, "payStatus", "0", "status", "1",
                "delflag", "0", "version", "1", "createTime", J.time(J.PLAIN, 0), "imUserId", id);
        st.users().add(u);
        FamilyRoutes.joinInvitations(st, u);
        return u;
    }
}
