/*
 * Stand-in for the app's own server (see StubServer), its friend handlers: family/my-friend,
 * family/my-contact, family/friend-group: friends, requests, contacts and friend groups. The friend side of a
 * relation record (see FamilyRoutes): friAddStatus 1 request sent, 2 request waiting for me, 6 friends.
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FriendRoutes {
    private FriendRoutes() {
    }

    static void register(StubServer server) {
        Store st = server.store;
        server.route("GET", "family/my-friend/get-user/{key}", r -> {
            st.requireUser(r);
            String key = r.param("key");
            for (JsonObject u : J.list(st.users())) {
                if (!J.is(u, "delflag", "1") && (key.equals(J.s(u, "phone")) || key.equals(J.s(u, "oubaAccount")) || key.equals(J.s(u, "id")))) {
                    return J.s(u, "id");
                }
            }
            return "";
        });
        server.route("POST", "family/my-friend/add", r -> {
            String me = st.requireUser(r);
            JsonObject b = r.json();
            String other = J.need(b, "friendUserId");
            if (other.equals(me) || st.user(other) == null) throw new StubServer.ApiError("400", "不能添加该用户");
            JsonObject rel = FamilyRoutes.relation(st, me, other, true);
            if (J.is(rel, "friAddStatus", "6")) throw new StubServer.ApiError("400", "对方已是您的好友");
            JsonObject back = FamilyRoutes.relation(st, other, me, true);
            if (J.is(back, "friAddStatus", "1")) {
                befriend(rel, back, b);
                return "";
            }
            rel.addProperty("friAddStatus", "1");
            rel.addProperty("friIncoming", false);
            setShield(rel, b);
            if (J.s(b, "remarks") != null) rel.addProperty("remarks", J.s(b, "remarks"));
            back.addProperty("friAddStatus", "2");
            back.addProperty("friIncoming", true);
            back.addProperty("friShowStatus", "1");
            back.addProperty("friAddNotes", J.s(b, "friAddNotes"));
            back.addProperty("createTime", J.time(J.PLAIN, 0));
            J.bump(rel, null);
            J.bump(back, null);
            return "";
        });
        server.route("POST", "family/my-friend/agree", r -> {
            JsonObject rel = FamilyRoutes.mine(st, r, J.need(r.json(), "id"));
            if (!J.is(rel, "friAddStatus", "2")) throw new StubServer.ApiError("400", "好友申请已失效");
            J.bump(rel, J.s(r.json(), "version"));
            befriend(rel, FamilyRoutes.relation(st, J.s(rel, "relId"), J.s(rel, "userId"), true), r.json());
            return "";
        });
        server.route("POST", "family/my-friend/edit", r -> {
            JsonObject rel = FamilyRoutes.mine(st, r, J.need(r.json(), "id"));
            J.bump(rel, J.s(r.json(), "version"));
            setShield(rel, r.json());
            if (J.s(r.json(), "remarks") != null) rel.addProperty("remarks", J.s(r.json(), "remarks"));
            return FamilyRoutes.familyView(st, rel);
        });
        server.route("POST", "family/my-friend/hidden-new-friend/{id}/{version}", r -> {
            JsonObject rel = FamilyRoutes.mine(st, r, r.param("id"));
            J.bump(rel, r.param("version"));
            rel.addProperty("friShowStatus", "0");
            return "";
        });
        server.route("POST", "family/my-friend/remove/{id}/{version}", r -> {
            JsonObject rel = FamilyRoutes.mine(st, r, r.param("id"));
            J.bump(rel, r.param("version"));
            JsonObject back = FamilyRoutes.mirror(st, rel);
            for (JsonObject o : new JsonObject[] {rel, back}) {
                if (o == null) continue;
                o.addProperty("friAddStatus", "0");
                if (J.is(o, "relAddStatus", "0")) J.remove(FamilyRoutes.relations(st), x -> x == o);
            }
            return "";
        });
        server.route("GET", "family/my-friend/list-new-friend", r -> {
            String me = st.requireUser(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rel : J.list(FamilyRoutes.relations(st))) {
                if (!J.is(rel, "userId", me) || !J.is(rel, "friShowStatus", "1") || !rel.get("friIncoming").getAsBoolean()) continue;
                if (!J.is(rel, "friAddStatus", "2") && !J.is(rel, "friAddStatus", "6")) continue;
                JsonObject u = J.find(st.users(), "id", J.s(rel, "relId"));
                out.add(J.obj("id", J.s(rel, "id"), "version", J.s(rel, "version"), "relId", J.s(rel, "relId"),
                        "remarks", FamilyRoutes.nameFor(st, me, J.s(rel, "relId")), "friAddNotes", J.s(rel, "friAddNotes"),
                        "friAddStatus", J.s(rel, "friAddStatus"), "relAvatar", FamilyRoutes.avatar(u), "relNickname", J.s(u, "nickname"),
                        "relName", J.s(u, "nickname"), "relSex", J.s(u, "sex"), "createTime", String.valueOf(J.s(rel, "operateTime", "createTime"))));
            }
            out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(J.s(o, "createTime"))).reversed());
            return out;
        });

        server.route("GET", "family/my-contact/get-contact-list", r -> contacts(st, st.requireUser(r), null));
        server.route("GET", "family/my-contact/list-contact-family-and-friend", r -> contacts(st, st.requireUser(r), r.param("searchKey")));
        server.route("GET", "family/my-contact/list-contact-family", r -> relatives(st, st.requireUser(r), r.param("searchKey")));
        server.route("GET", "family/my-contact/list-contact-group", r -> groupList(st, st.requireUser(r), r.param("searchKey")));
        server.route("GET", "family/my-contact/list-contact/{key}", r -> {
            String me = st.requireUser(r);
            String key = r.param("key");
            return J.obj("familyAndFriendList", contacts(st, me, key), "familyList", relatives(st, me, key), "groupList", groupList(st, me, key));
        });
        server.route("GET", "family/my-contact/get-contact-title", r -> {
            String me = st.requireUser(r);
            int notices = J.where(FamilyRoutes.relations(st), o -> J.is(o, "userId", me) && J.is(o, "friAddStatus", "2") && J.is(o, "friShowStatus", "1")).size();
            return J.obj("familyNum", relatives(st, me, null).size(), "groupNum", groupList(st, me, null).size(), "noticeNum", notices);
        });
        server.route("GET", "family/my-contact/get-my-rel-remarks", r -> {
            String me = st.requireUser(r);
            JsonObject out = new JsonObject();
            for (JsonObject rel : J.list(FamilyRoutes.relations(st))) {
                if (J.is(rel, "userId", me) && FamilyRoutes.related(st, me, J.s(rel, "relId"))) out.addProperty(J.s(rel, "relId"), J.s(rel, "remarks"));
            }
            return out;
        });
        server.route("GET", "family/my-contact/get-group-member-remarks/{groupId}", r -> {
            String me = st.requireUser(r);
            JsonObject out = new JsonObject();
            for (JsonObject m : J.where(FamilyRoutes.members(st), m -> J.is(m, "groupId", r.param("groupId")))) {
                out.addProperty(J.s(m, "userId"), FamilyRoutes.related(st, me, J.s(m, "userId"))
                        ? FamilyRoutes.nameFor(st, me, J.s(m, "userId")) : J.s(m, "nickname"));
            }
            return out;
        });

        server.route("GET", "family/friend-group/get-add-member-list", r -> {
            String me = st.requireUser(r);
            String groupId = r.param("groupId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : contacts(st, me, r.param("searchKey"))) {
                boolean in = groupId != null && !J.where(FamilyRoutes.members(st), m -> J.is(m, "groupId", groupId) && J.is(m, "userId", J.s(c, "relId"))).isEmpty();
                c.addProperty("inGroupStatus", in ? "1" : "0");
                out.add(c);
            }
            return out;
        });
        server.route("POST", "family/friend-group/add-member", r -> {
            String me = st.requireUser(r);
            String groupId = J.s(r.json(), "groupId");
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("memberList")) {
                String id = J.s(e.getAsJsonObject(), "relId");
                if (!J.is(FamilyRoutes.relation(st, me, id, false), "friAddStatus", "6")) throw new StubServer.ApiError("400", "只能邀请好友入群");
                ids.add(id);
                names.add(J.s(e.getAsJsonObject(), "relNickname"));
            }
            if (groupId == null || groupId.isEmpty()) {
                names.add(0, J.s(st.user(me), "nickname"));
                String name = String.join("、", names.subList(0, Math.min(3, names.size())));
                groupId = FamilyRoutes.newGroup(st, me, "2", name.length() > 15 ? name.substring(0, 15) : name);
            } else if (memberOf(st, me, groupId) == null) {
                throw new StubServer.ApiError("403", "您不在该群");
            }
            for (String id : ids) FamilyRoutes.addMember(st, groupId, id, "1");
            return groupId;
        });
        server.route("GET", "family/friend-group/info/{groupId}", r -> FamilyRoutes.groupInfo(st, mustBeIn(st, r, r.param("groupId"))));
        server.route("POST", "family/friend-group/query-by-page", r -> {
            JsonObject mine = mustBeIn(st, r, J.need(r.json(), "groupId"));
            return J.page(FamilyRoutes.memberViews(st, J.s(mine, "userId"), J.s(mine, "groupId"), r.json()), r.json(), "records");
        });
        server.route("POST", "family/friend-group/batch-del-member", r -> {
            JsonObject mine = mustBeIn(st, r, J.need(r.json(), "groupId"));
            if (!J.is(mine, "roleType", "3")) throw new StubServer.ApiError("403", "只有群主可以移除成员");
            return FamilyRoutes.delMembers(st, r, mine);
        });
        server.route("POST", "family/friend-group/quit/{groupId}", r -> {
            JsonObject mine = mustBeIn(st, r, r.param("groupId"));
            if (J.is(mine, "roleType", "3")) {
                J.remove(FamilyRoutes.members(st), m -> J.is(m, "groupId", r.param("groupId")));
                J.remove(FamilyRoutes.groups(st), g -> J.is(g, "id", r.param("groupId")));
                st.groupListener.dismissed(r.param("groupId"));
                return r.param("groupId");
            }
            return FamilyRoutes.quit(st, mine);
        });
    }

    private static void befriend(JsonObject rel, JsonObject back, JsonObject body) {
        for (JsonObject o : new JsonObject[] {rel, back}) {
            o.addProperty("friAddStatus", "6");
            o.addProperty("friShowStatus", "1");
        }
        setShield(rel, body);
        if (J.s(body, "remarks") != null) rel.addProperty("remarks", J.s(body, "remarks"));
        J.bump(back, null);
    }

    private static void setShield(JsonObject rel, JsonObject body) {
        for (String k : new String[] {"friShieldViewHimStatus", "friShieldViewMeStatus"}) {
            if (J.s(body, k) != null) rel.addProperty(k, J.s(body, k));
        }
    }

    private static JsonObject memberOf(Store st, String me, String groupId) {
        for (JsonObject m : J.list(FamilyRoutes.members(st))) if (J.is(m, "groupId", groupId) && J.is(m, "userId", me)) return m;
        return null;
    }

    private static JsonObject mustBeIn(Store st, StubServer.Request r, String groupId) {
        JsonObject m = memberOf(st, st.requireUser(r), groupId);
        if (m == null) throw new StubServer.ApiError("403", "您不在该群");
        return m;
    }

    /** My friends (ContactsListBean), sorted by the letter of their remark. */
    static List<JsonObject> contacts(Store st, String me, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rel : J.list(FamilyRoutes.relations(st))) {
            if (!J.is(rel, "userId", me) || !J.is(rel, "friAddStatus", "6") || st.user(J.s(rel, "relId")) == null) continue;
            JsonObject v = FamilyRoutes.familyView(st, rel);
            v.addProperty("isFirst", false);
            if (J.matches(J.s(v, "remarks") + J.s(v, "relNickname") + J.s(v, "relPhone"), key)) out.add(v);
        }
        out.sort(Comparator.comparing((JsonObject o) -> J.s(o, "remarksInitial").replace("#", "[")));
        return out;
    }

    private static List<JsonObject> relatives(Store st, String me, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rel : FamilyRoutes.family(st, me)) {
            JsonObject v = FamilyRoutes.familyView(st, rel);
            if (J.is(rel, "relAddStatus", "6") && J.matches(J.s(v, "remarks") + J.s(v, "relNickname") + J.s(v, "relPhone"), key)) out.add(v);
        }
        return out;
    }

    /** The groups I am in (GroupListBean), with up to nine member avatars. */
    private static List<JsonObject> groupList(Store st, String me, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : J.where(FamilyRoutes.members(st), x -> J.is(x, "userId", me))) {
            JsonObject g = J.find(FamilyRoutes.groups(st), "id", J.s(m, "groupId"));
            if (g == null || !J.matches(J.s(g, "groupName"), key)) continue;
            List<String> icons = new ArrayList<>();
            for (JsonObject o : J.where(FamilyRoutes.members(st), x -> J.is(x, "groupId", J.s(g, "id")))) {
                if (icons.size() < 9) icons.add(FamilyRoutes.avatar(J.find(st.users(), "id", J.s(o, "userId"))));
            }
            out.add(J.obj("id", J.s(g, "id"), "version", J.s(g, "version"), "groupName", J.s(g, "groupName"),
                    "groupType", J.s(g, "groupType"), "iconUrlList", icons));
        }
        return out;
    }
}
