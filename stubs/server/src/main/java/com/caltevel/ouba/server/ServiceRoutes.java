/*
 * Stand-in for the app's own server (see StubServer), its service handlers: base/file (uploads kept and
 * served back), base/feedback, base/com (IM signature, store by IM id), push/, the video play signature,
 * activity/ (recommended activities, relative certifications), marketing-buyer/ help shares and mooc-buyer/
 * (courses).
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(StubServer server) {
        Store st = server.store;
        server.route("POST", "base/file/upload", r -> {
            String me = st.requireUser(r);
            if (r.files.isEmpty()) throw new StubServer.ApiError("400", "没有文件");
            JsonObject first = null;
            for (StubServer.Part p : r.files) {
                String name = p.filename == null || p.filename.isEmpty() ? "file" : p.filename;
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin";
                String id = st.nextId() + "." + ext;
                st.files.put(id, p);
                st.fileOwners.put(id, me);
                JsonObject f = J.obj("fileId", id, "fileName", name, "fileSize", String.valueOf(p.data.length), "fileExtName", ext);
                if (first == null) first = f;
            }
            return first;
        });
        server.route("GET", "base/file/get/{fileId}", r -> {
            StubServer.Part p = st.files.get(r.param("fileId"));
            if (p == null) throw new StubServer.ApiError("404", "文件不存在");
            return new StubServer.Raw(p.contentType == null ? "application/octet-stream" : p.contentType, p.data);
        });
        server.route("POST", "base/feedback/app-type/1/report", r -> {
            String me = st.requireUser(r);
            JsonObject f = J.copy(r.json());
            J.need(f, "content");
            f.addProperty("userId", me);
            f.addProperty("createTime", J.time(J.PLAIN, 0));
            J.arr(st.data("accounts"), "feedback").add(f);
            System.out.println("[feedback] from " + me + ": " + f);
            return "";
        });
        server.route("GET", "base/com/get-app-user-sig", r -> {
            JsonObject u = AccountRoutes.me(st, r);
            String im = J.s(u, "imUserId") == null ? J.s(u, "id") : J.s(u, "imUserId");
            // The IM signature here is only "sig-" followed by the IM user id. A UserSig issued
            // for Tencent Cloud IM is an HMAC-SHA256 signature made with the app's secret key, so
            // this value will not pass a real IM login.
            return J.obj("imUserId", im, "imUserSig", "sig-" + im, "userId", J.s(u, "id"));
        });
        server.route("GET", "base/com/get-store-by-im/{imId}", r -> {
            JsonObject s = J.find(HomeRoutes.home(st).getAsJsonArray("stores"), "imId", r.param("imId"));
            if (s == null) throw new StubServer.ApiError("404", "店铺不存在");
            return J.obj("storeId", J.s(s, "storeId"), "storeType", J.s(s, "storeType"), "userId", J.s(s, "userId"), "userImId", J.s(s, "imId"));
        });
        server.route("POST", "base/tencent-cloud/vod-play-sign", r -> {
            String fileId = J.need(r.json(), "fileId");
            long expires = System.currentTimeMillis() / 1000 + 3600;
            // The play signature is plain text joined with dots: the file id, an expiry one hour
            // ahead in epoch seconds, and the hex of a String hash. A Tencent Cloud VOD psign is a
            // JWT signed with the app's play key, so a real player would not verify this value.
            return "psign." + fileId + "." + expires + "." + Integer.toHexString((fileId + expires).hashCode());
        });

        server.route("POST", "push/push-user/update", r -> {
            JsonObject b = J.copy(r.json());
            String me = st.requireUser(r);
            b.addProperty("userId", me);
            J.remove(pushUsers(st), p -> J.is(p, "userId", me));
            pushUsers(st).add(b);
            return "";
        });
        server.route("POST", "push/push-user/clear", r -> {
            String user = J.s(r.json(), "userId");
            J.remove(pushUsers(st), p -> J.is(p, "userId", String.valueOf(user)) && J.is(p, "token", String.valueOf(J.s(r.json(), "token"))));
            return "";
        });
        server.route("POST", "push/vivo-oppo-tag/sub_tag", r -> {
            JsonObject b = J.copy(r.json());
            J.need(b, "regId");
            J.remove(J.arr(st.data("accounts"), "pushTags"), p -> J.is(p, "regId", J.s(b, "regId")));
            J.arr(st.data("accounts"), "pushTags").add(b);
            return "";
        });
        server.route("POST", "push/do/msg-for-audio-or-video", r -> {
            st.requireUser(r);
            JsonArray sent = new JsonArray();
            for (JsonElement id : r.json().getAsJsonArray("userIdList")) {
                JsonObject device = J.find(pushUsers(st), "userId", id.getAsString());
                if (device == null) continue;
                System.out.println("[push] to " + id.getAsString() + " (" + J.s(device, "token") + "): " + J.s(r.json(), "title")
                        + " " + J.s(r.json(), "text") + " avMsgType=" + J.s(r.json(), "avMsgType"));
                sent.add(id);
            }
            return sent;
        });

        server.route("POST", "activity/buyer-activity/recommend-by-page", r ->
                J.page(J.list(HomeRoutes.home(st).getAsJsonArray("activities")), r.json(), "activityDtoList"));
        server.route("GET", "activity/marriage/marriage-user/get-rel-cert-record/{id}", r -> cert(st, st.requireUser(r), r.param("id")));
        server.route("POST", "activity/marriage/marriage-user/accept-rel-cert-record", r -> {
            String me = st.requireUser(r);
            JsonObject c = J.get(J.arr(st.data("social"), "relCerts"), "id", J.need(r.json(), "id"));
            if (!J.is(c, "relId", me)) throw new StubServer.ApiError("403", "无权操作");
            J.bump(c, J.s(r.json(), "version"));
            c.addProperty("certStatus", "2");
            return cert(st, me, J.s(c, "id"));
        });

        server.route("GET", "marketing-buyer/help-share-record/view/get-help-show-status", r ->
                J.where(J.arr(HomeRoutes.home(st), "helpShares"), h -> J.is(h, "status", "1")).isEmpty() ? "0" : "1");
        server.route("GET", "marketing-buyer/help-share-record/view/refresh-share-cnt/{helpId}", r -> {
            String me = st.requireUser(r);
            JsonObject h = J.get(J.arr(HomeRoutes.home(st), "helpShares"), "helpId", r.param("helpId"));
            J.arr(h, "sharers").add(me);
            return h.getAsJsonArray("sharers").size();
        });

        moocs(server, st);
    }

    private static JsonArray pushUsers(Store st) {
        return J.arr(st.data("accounts"), "pushUsers");
    }

    /** A relative's request that I confirm our relation (FamilyCerBean: the requester as I know them). */
    private static JsonObject cert(Store st, String me, String id) {
        JsonObject c = J.get(J.arr(st.data("social"), "relCerts"), "id", id);
        if (!J.is(c, "relId", me) && !J.is(c, "userId", me)) throw new StubServer.ApiError("403", "无权查看");
        JsonObject u = J.find(st.users(), "id", J.s(c, "userId"));
        JsonObject rel = FamilyRoutes.relation(st, me, J.s(c, "userId"), false);
        return J.obj("id", id, "version", J.s(c, "version"), "certStatus", J.s(c, "certStatus"), "myAvatar", FamilyRoutes.avatar(u),
                "myName", J.s(u, "nickname"), "myRemarks", FamilyRoutes.nameFor(st, me, J.s(c, "userId")),
                "myRoleDesc", rel == null ? "" : FamilyRoutes.roleDesc(st, J.s(rel, "relRole")), "myPhone", J.s(u, "phone"));
    }

    private static void moocs(StubServer server, Store st) {
        server.route("POST", "mooc-buyer/courses/view/query", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : J.list(courses(st))) {
                if (J.matches(J.s(c, "name") + J.s(c, "descr"), J.s(r.json(), "name", "key", "searchKey"))) out.add(course(st, c));
            }
            return J.page(out, r.json(), "records");
        });
        server.route("POST", "mooc-buyer/courses/view/get-by-courseid/{id}", r -> course(st, J.get(courses(st), "id", r.param("id"))));
        server.route("GET", "mooc-buyer/courses/view/log/{id}", r -> {
            JsonObject c = J.get(courses(st), "id", r.param("id"));
            c.addProperty("playCnt", J.i(c, "playCnt", 0) + 1);
            return J.i(c, "playCnt", 0);
        });
        server.route("POST", "mooc-buyer/courses/view/comment/query-by-page", r -> {
            String me = st.tokens.get(String.valueOf(r.header("Authorization")));
            String viewer = me != null ? me : J.s(r.json(), "userId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : J.where(comments(st), c -> J.is(c, "moocId", String.valueOf(J.s(r.json(), "moocId"))))) {
                out.add(0, comment(st, viewer, c));
            }
            return J.page(out, r.json(), "records");
        });
        server.route("POST", "mooc-buyer/courses/comment/create", r -> {
            String me = st.requireUser(r);
            J.get(courses(st), "id", J.need(r.json(), "moocId"));
            JsonObject c = J.obj("id", st.nextId(), "moocId", J.s(r.json(), "moocId"), "userId", me,
                    "content", J.need(r.json(), "content", "cmtContent"), "likers", new JsonArray(), "createTime", J.time(J.PLAIN, 0));
            comments(st).add(c);
            return comment(st, me, c);
        });
        server.route("GET", "mooc-buyer/courses/comment/like/{id}", r -> {
            String me = st.requireUser(r);
            JsonObject c = J.get(comments(st), "id", r.param("id"));
            JsonArray likers = c.getAsJsonArray("likers");
            boolean had = false;
            for (int i = likers.size() - 1; i >= 0; i--) {
                if (likers.get(i).getAsString().equals(me)) {
                    likers.remove(i);
                    had = true;
                }
            }
            if (!had) likers.add(me);
            return comment(st, me, c);
        });
    }

    private static JsonArray courses(Store st) {
        return HomeRoutes.home(st).getAsJsonArray("courses");
    }

    private static JsonArray comments(Store st) {
        return J.arr(HomeRoutes.home(st), "moocComments");
    }

    /** A course as CourseInfoBean, with its lecturer and the play count as text. */
    private static JsonObject course(Store st, JsonObject c) {
        JsonObject o = J.copy(c);
        JsonObject l = J.find(HomeRoutes.home(st).getAsJsonArray("lecturers"), "id", J.s(c, "lecturerId"));
        o.add("lecturerInfo", l);
        o.addProperty("lecturerName", l == null ? "" : J.s(l, "name"));
        o.addProperty("lecturerTitle", l == null ? "" : J.s(l, "title"));
        int n = J.i(c, "playCnt", 0);
        o.addProperty("playCntStr", n >= 10000 ? String.format("%.1f万", n / 10000.0) : String.valueOf(n));
        return o;
    }

    private static JsonObject comment(Store st, String viewer, JsonObject c) {
        JsonObject u = J.find(st.users(), "id", J.s(c, "userId"));
        JsonArray likers = c.getAsJsonArray("likers");
        boolean like = false;
        for (JsonElement e : likers) like |= e.getAsString().equals(viewer);
        return J.obj("id", J.s(c, "id"), "cmtId", J.s(c, "userId"), "cmtAvatar", FamilyRoutes.avatar(u), "cmtNickname", J.s(u, "nickname"),
                "cmtContent", J.s(c, "content"), "createTime", J.s(c, "createTime"), "like", like,
                "likeCnt", String.valueOf(likers.size()), "likeCntStr", String.valueOf(likers.size()));
    }
}
