/*
 * Stand-in for the app's own server (see StubServer), its moment handlers: the friend circle
 * (family/friend-*) and the family circle (family/my-family-moments-*): posts, likes, comments and the "new
 * interactions" messages; and the relatives' activity feed (family/moments).
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MomentRoutes {
    private MomentRoutes() {
    }

    static void register(StubServer server) {
        Store st = server.store;
        circle(server, st, "friend", "family/friend-moments", "family/friend-message", "family/friend-comments", "family/friend-like");
        circle(server, st, "family", "family/my-family-moments-moments", "family/my-family-moments-message",
                "family/my-family-moments-comments", "family/my-family-moments-like");
        server.route("POST", "family/moments/query-by-page", r -> {
            String me = st.requireUser(r);
            long since = since(r.json());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : J.list(J.arr(st.data("social"), "feed"))) {
                JsonObject mine = FamilyRoutes.relation(st, me, J.s(f, "actorId"), false);
                JsonObject theirs = FamilyRoutes.relation(st, J.s(f, "actorId"), me, false);
                String a = J.s(f, "actionType");
                String open = "02".equals(a) ? "relCartStatus" : "01".equals(a) ? "relHistoryStatus" : "relConcernStatus";
                if (mine == null || !J.is(mine, "relAddStatus", "6") || !J.is(theirs, open, "1") || time(J.s(f, "createTime")) < since) continue;
                JsonObject v = FamilyRoutes.familyView(st, mine);
                JsonObject o = J.copy(f);
                o.remove("actorId");
                for (String k : new String[] {"relAvatar", "relName", "relPayStatus", "relPhone", "relRole", "relRoleDesc", "remarks", "version"}) {
                    o.add(k, v.get(k));
                }
                o.addProperty("relId", J.s(f, "actorId"));
                o.addProperty("familyId", J.s(mine, "id"));
                o.addProperty("userId", me);
                o.addProperty("createrCode", J.s(f, "actorId"));
                o.addProperty("operaterCode", J.s(f, "actorId"));
                o.addProperty("operateTime", J.s(f, "createTime"));
                out.add(o);
            }
            out.sort(Comparator.comparing((JsonObject o) -> J.s(o, "createTime")).reversed());
            return J.page(out, r.json(), "records");
        });
    }

    private static void circle(StubServer server, Store st, String scope, String moments, String messages, String comments, String likes) {
        server.route("POST", moments + "/add", r -> {
            String me = st.requireUser(r);
            JsonObject b = r.json();
            JsonArray pics = b.has("pictureList") && b.get("pictureList").isJsonArray() ? b.getAsJsonArray("pictureList") : new JsonArray();
            String video = J.s(b, "video");
            String content = J.s(b, "content");
            if ((content == null || content.trim().isEmpty()) && pics.size() == 0 && video == null) {
                throw new StubServer.ApiError("400", "请输入内容");
            }
            JsonObject m = J.obj("id", st.nextId(), "version", "1", "scope", scope, "userId", me,
                    "type", video != null ? "3" : pics.size() > 0 ? "2" : "1", "content", content, "pictureList", pics,
                    "video", video, "createTime", J.time(J.PLAIN, 0));
            all(st, "moments").add(m);
            return J.s(m, "id");
        });
        server.route("POST", moments + "/query-by-page", r -> {
            String me = st.requireUser(r);
            long since = since(r.json());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : visible(st, me, scope, null)) if (time(J.s(m, "createTime")) >= since) out.add(fm(st, me, m));
            return J.page(out, r.json(), "records");
        });
        server.route("POST", moments + "/query-my-moments-by-page", r -> {
            String me = st.requireUser(r);
            return J.page(plain(visible(st, me, scope, me)), r.json(), "records");
        });
        server.route("POST", moments + "/query-other-moments-by-page", r -> {
            String me = st.requireUser(r);
            return J.page(plain(visible(st, me, scope, J.need(r.json(), "friendUserId"))), r.json(), "records");
        });
        server.route("GET", moments + "/get-moments/{id}", r -> {
            String me = st.requireUser(r);
            JsonObject m = moment(st, scope, r.param("id"));
            if (!canSee(st, me, m)) throw new StubServer.ApiError("404", "动态已删除或不可见");
            return fm(st, me, m);
        });
        server.route("POST", moments + "/remove/{id}", r -> {
            String me = st.requireUser(r);
            JsonObject m = moment(st, scope, r.param("id"));
            if (!J.is(m, "userId", me)) throw new StubServer.ApiError("403", "只能删除自己的动态");
            String id = r.param("id");
            J.remove(all(st, "moments"), o -> o == m);
            for (String t : new String[] {"likes", "comments", "messages"}) J.remove(all(st, t), o -> J.is(o, "momentsId", id));
            return "";
        });
        server.route("POST", comments + "/add", r -> {
            String me = st.requireUser(r);
            JsonObject b = r.json();
            JsonObject m = moment(st, scope, J.need(b, "momentsId"));
            if (!canSee(st, me, m)) throw new StubServer.ApiError("404", "动态已删除或不可见");
            String named = J.s(b, "namedUserId");
            JsonObject c = J.obj("id", st.nextId(), "version", "1", "momentsId", J.s(m, "id"), "commentatorId", me,
                    "namedUserId", named == null || named.isEmpty() ? null : named, "content", J.need(b, "content"), "createTime", J.time(J.PLAIN, 0));
            all(st, "comments").add(c);
            notify(st, scope, J.s(m, "userId"), me, m, c);
            if (named != null && !named.isEmpty() && !named.equals(J.s(m, "userId"))) notify(st, scope, named, me, m, c);
            return comment(st, me, m, c);
        });
        server.route("POST", comments + "/remove/{id}", r -> {
            String me = st.requireUser(r);
            JsonObject c = J.get(all(st, "comments"), "id", r.param("id"));
            JsonObject m = moment(st, scope, J.s(c, "momentsId"));
            if (!J.is(c, "commentatorId", me) && !J.is(m, "userId", me)) throw new StubServer.ApiError("403", "只能删除自己的评论");
            J.remove(all(st, "comments"), o -> o == c);
            J.remove(all(st, "messages"), o -> J.is(o, "businessId", r.param("id")));
            return "";
        });
        server.route("POST", likes + "/change/{id}/{likeStatus}", r -> {
            String me = st.requireUser(r);
            JsonObject m = moment(st, scope, r.param("id"));
            if (!canSee(st, me, m)) throw new StubServer.ApiError("404", "动态已删除或不可见");
            J.remove(all(st, "likes"), l -> J.is(l, "momentsId", J.s(m, "id")) && J.is(l, "likerId", me));
            J.remove(all(st, "messages"), o -> J.is(o, "momentsId", J.s(m, "id")) && J.is(o, "sendUserId", me) && J.is(o, "commentsStatus", "2"));
            if ("1".equals(r.param("likeStatus"))) {
                all(st, "likes").add(J.obj("momentsId", J.s(m, "id"), "likerId", me));
                notify(st, scope, J.s(m, "userId"), me, m, null);
            }
            return "";
        });
        server.route("GET", messages + "/get-msg-cnt", r -> {
            String me = st.requireUser(r);
            return J.where(all(st, "messages"), o -> J.is(o, "scope", scope) && J.is(o, "toUserId", me) && !o.get("read").getAsBoolean()).size();
        });
        server.route("POST", messages + "/query-by-page", r -> {
            String me = st.requireUser(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : J.where(all(st, "messages"), o -> J.is(o, "scope", scope) && J.is(o, "toUserId", me))) {
                JsonObject m = J.find(all(st, "moments"), "id", J.s(o, "momentsId"));
                JsonObject sender = J.find(st.users(), "id", J.s(o, "sendUserId"));
                JsonObject named = J.find(st.users(), "id", J.s(o, "namedUserId"));
                out.add(J.obj("id", J.s(o, "id"), "commentsStatus", J.s(o, "commentsStatus"), "delflag", "0",
                        "businessId", J.s(o, "businessId"), "commentsContent", J.s(o, "commentsContent"), "createTime", J.s(o, "createTime"),
                        "momentsContent", J.s(m, "content"), "momentsId", J.s(o, "momentsId"), "momentsType", J.s(m, "type"),
                        "namedUserId", J.s(o, "namedUserId"), "namedUserRealName", named == null ? "" : J.s(named, "nickname"),
                        "namedUserRemarks", named == null ? null : FamilyRoutes.nameFor(st, me, J.s(named, "id")),
                        "sendAvatar", FamilyRoutes.avatar(sender), "sendType", "1", "sendUserId", J.s(o, "sendUserId"),
                        "sendUserRealName", sender == null ? "" : J.s(sender, "nickname"), "sendUserRemarks", FamilyRoutes.nameFor(st, me, J.s(o, "sendUserId"))));
                o.addProperty("read", true);
            }
            out.sort(Comparator.comparing((JsonObject o) -> J.s(o, "createTime")).reversed());
            return J.page(out, r.json(), "records");
        });
        server.route("POST", messages + "/remove-all", r -> {
            String me = st.requireUser(r);
            J.remove(all(st, "messages"), o -> J.is(o, "scope", scope) && J.is(o, "toUserId", me));
            return "";
        });
    }

    private static JsonArray all(Store st, String table) {
        return J.arr(st.data("social"), table);
    }

    private static JsonObject moment(Store st, String scope, String id) {
        JsonObject m = J.find(all(st, "moments"), "id", id);
        if (m == null || !J.is(m, "scope", scope)) throw new StubServer.ApiError("404", "动态已删除");
        return m;
    }

    /** Whether the viewer may see the post: own, or the author's friend / relative who is not shut out. */
    static boolean canSee(Store st, String viewer, JsonObject m) {
        String author = J.s(m, "userId");
        if (author.equals(viewer)) return true;
        JsonObject mine = FamilyRoutes.relation(st, viewer, author, false);
        JsonObject theirs = FamilyRoutes.relation(st, author, viewer, false);
        if (mine == null || theirs == null) return false;
        if (J.is(m, "scope", "family")) return J.is(mine, "relAddStatus", "6") && J.is(theirs, "relMomentStatus", "1");
        return J.is(mine, "friAddStatus", "6") && !J.is(mine, "friShieldViewHimStatus", "1") && !J.is(theirs, "friShieldViewMeStatus", "1");
    }

    private static List<JsonObject> visible(Store st, String viewer, String scope, String author) {
        List<JsonObject> out = J.where(all(st, "moments"), m -> J.is(m, "scope", scope)
                && (author == null || J.is(m, "userId", author)) && canSee(st, viewer, m));
        out.sort(Comparator.comparing((JsonObject o) -> J.s(o, "createTime")).reversed());
        return out;
    }

    /** Posts as the app's FriendMomentBean (pictures as a JSON list in a string). */
    private static List<JsonObject> plain(List<JsonObject> ms) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : ms) {
            out.add(J.obj("id", J.s(m, "id"), "version", J.s(m, "version"), "createTime", J.s(m, "createTime"), "userId", J.s(m, "userId"),
                    "type", J.s(m, "type"), "content", J.s(m, "content"), "video", J.s(m, "video"),
                    "pictures", m.getAsJsonArray("pictureList").size() == 0 ? null : m.getAsJsonArray("pictureList").toString()));
        }
        return out;
    }

    /** A post as the app's FMListBean, with the likes and comments the viewer may see. */
    private static JsonObject fm(Store st, String me, JsonObject m) {
        String author = J.s(m, "userId");
        JsonObject u = J.find(st.users(), "id", author);
        JsonObject rel = FamilyRoutes.relation(st, me, author, false);
        JsonObject o = J.copy(m);
        o.remove("scope");
        o.addProperty("momentsId", J.s(m, "id"));
        o.addProperty("remarks", FamilyRoutes.nameFor(st, me, author));
        o.addProperty("realName", J.s(u, "nickname"));
        o.addProperty("relAvatar", FamilyRoutes.avatar(u));
        o.addProperty("relRoleDesc", rel == null || !J.is(m, "scope", "family") ? null : FamilyRoutes.roleDesc(st, J.s(rel, "relRole")));
        o.addProperty("createTimeTag", tag(J.s(m, "createTime")));
        JsonArray likeList = new JsonArray();
        for (JsonObject l : J.where(all(st, "likes"), l -> J.is(l, "momentsId", J.s(m, "id")))) {
            String liker = J.s(l, "likerId");
            if (!shown(st, me, liker)) continue;
            JsonObject lu = J.find(st.users(), "id", liker);
            likeList.add(J.obj("momentsId", J.s(m, "id"), "likerId", liker, "likerAvatar", FamilyRoutes.avatar(lu),
                    "realName", J.s(lu, "nickname"), "likerRemarks", FamilyRoutes.nameFor(st, me, liker), "remarks", FamilyRoutes.nameFor(st, me, liker)));
        }
        JsonArray commentsList = new JsonArray();
        for (JsonObject c : J.where(all(st, "comments"), c -> J.is(c, "momentsId", J.s(m, "id")))) {
            if (shown(st, me, J.s(c, "commentatorId"))) commentsList.add(comment(st, me, m, c));
        }
        o.add("likeList", likeList);
        o.add("commentsList", commentsList);
        return o;
    }

    private static boolean shown(Store st, String me, String who) {
        return who.equals(me) || FamilyRoutes.related(st, me, who);
    }

    private static JsonObject comment(Store st, String me, JsonObject m, JsonObject c) {
        JsonObject cu = J.find(st.users(), "id", J.s(c, "commentatorId"));
        JsonObject nu = J.find(st.users(), "id", J.s(c, "namedUserId"));
        return J.obj("id", J.s(c, "id"), "version", J.s(c, "version"), "momentsId", J.s(c, "momentsId"), "publisherId", J.s(m, "userId"),
                "commentatorId", J.s(c, "commentatorId"), "commentatorAvatar", FamilyRoutes.avatar(cu), "namedUserId", J.s(c, "namedUserId"),
                "content", J.s(c, "content"), "commentatorRemarks", FamilyRoutes.nameFor(st, me, J.s(c, "commentatorId")),
                "commentatorRealName", J.s(cu, "nickname"), "namedUserRemarks", nu == null ? null : FamilyRoutes.nameFor(st, me, J.s(nu, "id")),
                "namedUserRealName", J.s(nu, "nickname"));
    }

    /** A "new interaction" for the user: a comment (c given, status 1) or a like (status 2) on the post. */
    private static void notify(Store st, String scope, String to, String from, JsonObject m, JsonObject c) {
        if (to.equals(from)) return;
        all(st, "messages").add(J.obj("id", st.nextId(), "scope", scope, "toUserId", to, "sendUserId", from,
                "namedUserId", c == null ? null : J.s(c, "namedUserId"), "momentsId", J.s(m, "id"), "businessId", c == null ? null : J.s(c, "id"),
                "commentsStatus", c == null ? "2" : "1", "commentsContent", c == null ? null : J.s(c, "content"), "read", false, "createTime", J.time(J.PLAIN, 0)));
    }

    /** The start of the body's period: "1" today, "2" the last 7 days, "3" the last 30; else all. */
    private static long since(JsonObject body) {
        String period = J.s(body, "period");
        return "1".equals(period) ? day(0) : "2".equals(period) ? day(7) : "3".equals(period) ? day(30) : 0;
    }

    private static long time(String t) {
        try {
            return new SimpleDateFormat(J.PLAIN).parse(t).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static long day(int back) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.add(java.util.Calendar.DATE, -back);
        return c.getTimeInMillis();
    }

    private static String tag(String createTime) {
        long minutes = (System.currentTimeMillis() - time(createTime)) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        return createTime.substring(5, 10);
    }
}
