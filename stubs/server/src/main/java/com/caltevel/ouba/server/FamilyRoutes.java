/*
 * Stand-in for the app's own server (see StubServer), its family handlers: family/my-family,
 * family/family-user, family/group, the relatives' carts: relatives, invitations, family pay and the family
 * group. One relation record per direction (userId -> relId) holds the family side (rel*, relAddStatus:
 * 1 invited by me and waiting, 2 inviting me, 3 refused, 4 cancelled, 5 phone not registered yet, 6 related)
 * and the friend side (fri*, see FriendRoutes).
 */
package com.caltevel.ouba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FamilyRoutes {
    private FamilyRoutes() {
    }

    static final String DEFAULT_AVATAR = "000100bbec5c42d0b28df9c808496941.png";
    private static final String[] PRIVACY = {"Cart", "Concern", "History", "Moment"};

    static void register(StubServer server) {
        Store st = server.store;
        server.route("POST", "family/my-family/query-by-page", r -> {
            String me = st.requireUser(r);
            String status = J.s(r.json(), "status");
            String key = J.s(r.json(), "key", "searchKey");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rel : family(st, me)) {
                JsonObject v = familyView(st, rel);
                if ((status == null || status.equals(J.s(rel, "relAddStatus"))) && J.matches(J.s(v, "remarks") + J.s(v, "relPhone"), key)) out.add(v);
            }
            return J.page(out, r.json(), "records");
        });
        server.route("POST", "family/my-family/add", r -> {
            String me = st.requireUser(r);
            JsonObject b = r.json();
            String phone = J.need(b, "relPhone", "phone");
            JsonObject meUser = st.user(me);
            if (phone.equals(J.s(meUser, "phone"))) throw new StubServer.ApiError("400", "不能添加自己为亲友");
            JsonObject other = st.userByPhone(phone);
            JsonObject rel = other == null ? null : relation(st, me, J.s(other, "id"), true);
            if (rel == null) {
                for (JsonObject o : J.list(relations(st))) if (J.is(o, "userId", me) && J.is(o, "relPhone", phone)) rel = o;
            }
            if (rel == null) rel = newRelation(st, me, null);
            String s = J.s(rel, "relAddStatus");
            if ("6".equals(s) || "1".equals(s) || "2".equals(s)) throw new StubServer.ApiError("400", "6".equals(s) ? "对方已是您的亲友" : "已有待处理的邀请");
            invite(st, rel, phone, J.need(b, "relRole"), J.need(b, "myRole"), other);
            return familyView(st, rel);
        });
        server.route("POST", "family/my-family/agree", r -> {
            JsonObject rel = mine(st, r, J.need(r.json(), "id"));
            if (!J.is(rel, "relAddStatus", "2")) throw new StubServer.ApiError("400", "邀请已失效");
            J.bump(rel, J.s(r.json(), "version"));
            JsonObject back = mirror(st, rel);
            for (JsonObject o : new JsonObject[] {rel, back}) if (o != null) o.addProperty("relAddStatus", "6");
            setPrivacy(rel, r.json());
            return "";
        });
        server.route("POST", "family/my-family/refuse", r -> {
            JsonObject rel = mine(st, r, J.need(r.json(), "id"));
            if (!J.is(rel, "relAddStatus", "2")) throw new StubServer.ApiError("400", "邀请已失效");
            J.bump(rel, J.s(r.json(), "version"));
            JsonObject back = mirror(st, rel);
            if (back != null) {
                back.addProperty("relAddStatus", "3");
                back.addProperty("relRefuseReason", J.s(r.json(), "refuseReason"));
            }
            dropFamily(st, rel);
            return "";
        });
        server.route("POST", "family/my-family/cancel-add/{id}/{version}", r -> {
            JsonObject rel = mine(st, r, r.param("id"));
            if (!J.is(rel, "relAddStatus", "1") && !J.is(rel, "relAddStatus", "5")) throw new StubServer.ApiError("400", "邀请已处理");
            J.bump(rel, r.param("version"));
            JsonObject back = mirror(st, rel);
            if (back != null) dropFamily(st, back);
            rel.addProperty("relAddStatus", "4");
            return "";
        });
        server.route("POST", "family/my-family/del/{id}/{version}", r -> {
            JsonObject rel = mine(st, r, r.param("id"));
            J.bump(rel, r.param("version"));
            dropFamily(st, rel);
            return "";
        });
        server.route("POST", "family/my-family/remove/{id}/{version}", r -> {
            JsonObject rel = mine(st, r, r.param("id"));
            J.bump(rel, r.param("version"));
            JsonObject back = mirror(st, rel);
            if (back != null) dropFamily(st, back);
            dropFamily(st, rel);
            return "";
        });
        server.route("POST", "family/my-family/edit", r -> {
            JsonObject rel = mine(st, r, J.need(r.json(), "id"));
            J.bump(rel, J.s(r.json(), "version"));
            setPrivacy(rel, r.json());
            if (r.json().has("remarks")) rel.add("remarks", r.json().get("remarks"));
            return familyView(st, rel);
        });
        server.route("POST", "family/my-family/query-by-page-for-pay", r -> {
            String me = st.requireUser(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rel : family(st, me)) if (J.is(rel, "relAddStatus", "6")) out.add(familyView(st, rel));
            return J.page(out, r.json(), "records");
        });
        server.route("GET", "family/family-user/get", r -> payInfo(st, st.requireUser(r)));
        server.route("GET", "family/pay/get", r -> payInfo(st, st.requireUser(r)));
        server.route("POST", "family/family-user/change/{payStatus}", r -> {
            JsonObject u = AccountRoutes.me(st, r);
            u.addProperty("payStatus", "1".equals(r.param("payStatus")) ? "1" : "0");
            return payInfo(st, J.s(u, "id"));
        });
        server.route("POST", "family/family-user/sync-user", r -> AccountRoutes.me(st, r).get("id"));
        server.route("POST", "family/family-user/sync-other-user/{userId}", r -> {
            st.requireUser(r);
            JsonObject u = st.user(r.param("userId"));
            return u == null ? null : u.get("id");
        });
        server.route("GET", "family/my-family/sync-other-and-info/{userId}", r -> userDetail(st, st.requireUser(r), r.param("userId")));
        server.route("GET", "family/my-family/info/{userId}", r -> userDetail(st, st.requireUser(r), r.param("userId")));

        groups(server, st);
    }

    private static void groups(StubServer server, Store st) {
        server.route("GET", "family/group/info", r -> groupInfo(st, myMember(st, st.requireUser(r), "1")));
        server.route("POST", "family/group/query-by-page", r -> {
            String me = st.requireUser(r);
            JsonObject m = myMember(st, me, "1");
            return J.page(m == null ? new ArrayList<>() : memberViews(st, me, J.s(m, "groupId"), r.json()), r.json(), "records");
        });
        server.route("POST", "family/group/family-group-info-query-by-page", r -> {
            String me = st.requireUser(r);
            String key = J.s(r.json(), "key", "searchKey");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rel : family(st, me)) {
                JsonObject v = familyView(st, rel);
                if (J.is(rel, "relAddStatus", "6") && J.matches(J.s(v, "remarks") + J.s(v, "groupName"), key)) out.add(v);
            }
            return J.page(out, r.json(), "records");
        });
        server.route("POST", "family/group/join-in-group/{groupId}/{relId}", r -> {
            String me = st.requireUser(r);
            if (myMember(st, me, "1") != null) throw new StubServer.ApiError("400", "您已加入家庭群");
            JsonObject rel = relation(st, me, r.param("relId"), false);
            JsonObject relMember = myMember(st, r.param("relId"), "1");
            if (rel == null || !J.is(rel, "relAddStatus", "6") || relMember == null || !J.is(relMember, "groupId", r.param("groupId"))) {
                throw new StubServer.ApiError("400", "不能加入该家庭群");
            }
            addMember(st, r.param("groupId"), me, "1");
            return J.page(new ArrayList<JsonObject>(), r.json(), "records");
        });
        server.route("POST", "family/group/crate-group/{relId}", r -> {
            String me = st.requireUser(r);
            String relId = r.param("relId");
            JsonObject rel = relation(st, me, relId, false);
            if (rel == null || !J.is(rel, "relAddStatus", "6")) throw new StubServer.ApiError("400", "对方不是您的亲友");
            if (myMember(st, me, "1") != null) throw new StubServer.ApiError("400", "您已加入家庭群");
            if (myMember(st, relId, "1") != null) throw new StubServer.ApiError("400", "对方已加入其他家庭群");
            String groupId = newGroup(st, me, "1", J.s(st.user(me), "nickname") + "的家");
            addMember(st, groupId, relId, "1");
            return J.page(new ArrayList<JsonObject>(), r.json(), "records");
        });
        server.route("POST", "family/group/add-member-query-by-page", r -> {
            String me = st.requireUser(r);
            JsonObject mine = myMember(st, me, "1");
            String key = J.s(r.json(), "key", "searchKey");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rel : family(st, me)) {
                if (!J.is(rel, "relAddStatus", "6")) continue;
                JsonObject v = familyView(st, rel);
                JsonObject m = myMember(st, J.s(rel, "relId"), "1");
                v.addProperty("groupStatus", m == null ? "3" : mine != null && J.is(m, "groupId", J.s(mine, "groupId")) ? "1" : "2");
                if (J.matches(J.s(v, "remarks") + J.s(v, "relPhone"), key)) out.add(v);
            }
            return J.page(out, r.json(), "records");
        });
        server.route("POST", "family/group/add-member", r -> {
            String me = st.requireUser(r);
            JsonObject mine = need(myMember(st, me, "1"));
            for (JsonElement id : r.json().getAsJsonArray("familyIds")) {
                JsonObject rel = mine(st, r, id.getAsString());
                if (J.is(rel, "relAddStatus", "6") && myMember(st, J.s(rel, "relId"), "1") == null) {
                    addMember(st, J.s(mine, "groupId"), J.s(rel, "relId"), "1");
                }
            }
            return J.page(memberViews(st, me, J.s(mine, "groupId"), J.obj()), J.obj("size", 1000), "records");
        });
        server.route("POST", "family/group/batch-del-member", r -> delMembers(st, r, need(myMember(st, st.requireUser(r), "1"))));
        server.route("POST", "family/group/set-admin", r -> {
            String me = st.requireUser(r);
            JsonObject mine = need(myMember(st, me, "1"));
            if (!J.is(mine, "roleType", "3")) throw new StubServer.ApiError("403", "只有群主可以设置管理员");
            JsonObject m = J.get(members(st), "id", J.need(r.json(), "groupMemberId"));
            String role = J.need(r.json(), "roleType");
            if (!J.is(m, "groupId", J.s(mine, "groupId")) || J.is(m, "roleType", "3")) throw new StubServer.ApiError("400", "不能设置该成员");
            long admins = J.where(members(st), o -> J.is(o, "groupId", J.s(mine, "groupId")) && J.is(o, "roleType", "2")).size();
            if ("2".equals(role) && !J.is(m, "roleType", "2") && admins >= 3) throw new StubServer.ApiError("400", "最多只能设置3个群管理员");
            m.addProperty("roleType", "2".equals(role) ? "2" : "1");
            return J.page(memberViews(st, me, J.s(mine, "groupId"), J.obj()), J.obj("size", 1000), "records");
        });
        server.route("POST", "family/group/modify-name", r -> {
            String me = st.requireUser(r);
            String groupId = J.need(r.json(), "groupId");
            if (J.where(members(st), m -> J.is(m, "userId", me) && J.is(m, "groupId", groupId)).isEmpty()) {
                throw new StubServer.ApiError("403", "您不在该群");
            }
            J.get(groups(st), "id", groupId).addProperty("groupName", J.need(r.json(), "groupName"));
            st.groupListener.renamed(groupId, J.s(r.json(), "groupName"));
            return groupId;
        });
        server.route("POST", "family/group/modify-nickname", r -> {
            String me = st.requireUser(r);
            JsonObject m = J.get(members(st), "id", J.need(r.json(), "groupMemberId"));
            if (!J.is(m, "userId", me)) throw new StubServer.ApiError("403", "只能修改自己的群昵称");
            m.addProperty("nickname", J.need(r.json(), "nickname"));
            return J.s(m, "groupId");
        });
        server.route("POST", "family/group/quit", r -> quit(st, need(myMember(st, st.requireUser(r), "1"))));
    }

    // ---- shared by the social handlers ----

    static JsonArray relations(Store st) {
        return J.arr(st.data("social"), "relations");
    }

    static JsonArray groups(Store st) {
        return J.arr(st.data("social"), "groups");
    }

    static JsonArray members(Store st) {
        return J.arr(st.data("social"), "groupMembers");
    }

    /** My relation record towards relId (made when create is true and there is none). */
    static JsonObject relation(Store st, String me, String relId, boolean create) {
        for (JsonObject o : J.list(relations(st))) if (J.is(o, "userId", me) && relId != null && J.is(o, "relId", relId)) return o;
        return create ? newRelation(st, me, relId) : null;
    }

    static JsonObject newRelation(Store st, String me, String relId) {
        JsonObject u = st.user(relId);
        JsonObject o = J.obj("id", st.nextId(), "version", "1", "userId", me, "relId", relId,
                "relPhone", J.s(u, "phone"), "remarks", J.s(u, "nickname"), "relAddStatus", "0", "relRole", null,
                "relCartStatus", "1", "relConcernStatus", "1", "relHistoryStatus", "1", "relMomentStatus", "1", "relPayStatus", "0",
                "friAddStatus", "0", "friAddNotes", "", "friShowStatus", "1", "friShieldViewHimStatus", "0",
                "friShieldViewMeStatus", "0", "friIncoming", false, "createTime", J.time(J.PLAIN, 0));
        relations(st).add(o);
        return o;
    }

    /** The record the other side holds about me. */
    static JsonObject mirror(Store st, JsonObject rel) {
        return relation(st, J.s(rel, "relId"), J.s(rel, "userId"), false);
    }

    /** My record with this id; anyone else's answers an error. */
    static JsonObject mine(Store st, StubServer.Request r, String id) {
        JsonObject rel = J.get(relations(st), "id", id);
        if (!J.is(rel, "userId", st.requireUser(r))) throw new StubServer.ApiError("403", "无权操作");
        return rel;
    }

    static List<JsonObject> family(Store st, String me) {
        return J.where(relations(st), o -> J.is(o, "userId", me) && !"0".equals(J.s(o, "relAddStatus")) && J.s(o, "relAddStatus") != null);
    }

    /** Whether relId, a relative of mine, lets me see the cart. */
    static boolean cartOpen(Store st, String relId, String me) {
        JsonObject back = relation(st, relId, me, false);
        return back != null && J.is(back, "relAddStatus", "6") && J.is(back, "relCartStatus", "1");
    }

    static boolean related(Store st, String me, String other) {
        JsonObject rel = relation(st, me, other, false);
        return rel != null && (J.is(rel, "relAddStatus", "6") || J.is(rel, "friAddStatus", "6"));
    }

    /** What I call the user: my remark, else the nickname. */
    static String nameFor(Store st, String me, String userId) {
        JsonObject rel = relation(st, me, userId, false);
        JsonObject u = J.find(st.users(), "id", userId);
        String remarks = rel != null && (J.is(rel, "relAddStatus", "6") || J.is(rel, "friAddStatus", "6")) ? J.s(rel, "remarks") : null;
        return remarks != null && !remarks.isEmpty() ? remarks : J.s(u, "nickname");
    }

    static String avatar(JsonObject u) {
        String a = J.s(u, "avatar");
        return a == null ? DEFAULT_AVATAR : a;
    }

    static String roleDesc(Store st, String code) {
        JsonObject c = J.find(st.data("home").getAsJsonObject("codes").getAsJsonArray("FAMILY_ROLE_TYPE"), "code", code);
        return c == null ? "" : J.s(c, "codeDesc");
    }

    /** A relation record as the app's FamilyMemberBean / FamilyAndFriendView read it. */
    static JsonObject familyView(Store st, JsonObject rel) {
        JsonObject v = J.copy(rel);
        JsonObject u = J.find(st.users(), "id", J.s(rel, "relId"));
        JsonObject owner = st.user(J.s(rel, "userId"));
        JsonObject back = mirror(st, rel);
        if (u == null) v.addProperty("relId", "");
        v.addProperty("relAvatar", u == null ? null : avatar(u));
        v.addProperty("relNickname", u == null ? J.s(rel, "remarks") : J.s(u, "nickname"));
        v.addProperty("relName", u == null ? J.s(rel, "remarks") : J.s(u, "nickname"));
        if (u != null) v.addProperty("relPhone", J.s(u, "phone"));
        if (!v.has("remarks") || v.get("remarks").isJsonNull()) v.addProperty("remarks", J.s(u, "nickname"));
        v.addProperty("remarksInitial", initial(J.s(v, "remarks")));
        v.addProperty("relRoleDesc", roleDesc(st, J.s(rel, "relRole")));
        v.addProperty("payStatus", J.s(owner, "payStatus"));
        v.addProperty("relPayStatus", u == null ? "0" : J.s(u, "payStatus"));
        for (String p : PRIVACY) {
            String open = back == null || !J.is(back, "relAddStatus", "6") ? null : J.s(back, "rel" + p + "Status");
            v.addProperty("relToMe" + p + "Status", open == null ? "0" : open);
        }
        v.addProperty("friToMeShieldViewMeStatus", back == null ? "0" : J.s(back, "friShieldViewMeStatus"));
        JsonObject m = u == null ? null : myMember(st, J.s(u, "id"), "1");
        v.addProperty("groupId", m == null ? null : J.s(m, "groupId"));
        v.addProperty("groupName", m == null ? null : J.s(J.find(groups(st), "id", J.s(m, "groupId")), "groupName"));
        v.addProperty("operaterCode", J.s(rel, "userId"));
        if (!v.has("operateTime")) v.addProperty("operateTime", J.s(rel, "createTime"));
        v.remove("friIncoming");
        return v;
    }

    private static final int[] GB_BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6,
        0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** The letter a contact list groups a name under: a Latin initial, or a common Chinese character's pinyin initial. */
    static String initial(String name) {
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        if (c >= 'A' && c <= 'Z') return String.valueOf(c);
        byte[] gb = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("GB2312"));
        int code = gb.length == 2 ? (gb[0] & 0xff) << 8 | (gb[1] & 0xff) : 0;
        for (int i = 0; i < GB_LETTERS.length(); i++) {
            if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) return String.valueOf(GB_LETTERS.charAt(i));
        }
        return "#";
    }

    /** Turns invitations sent to a phone that now has an account into real ones. */
    static void joinInvitations(Store st, JsonObject u) {
        for (JsonObject rel : J.list(relations(st))) {
            if (J.is(rel, "relAddStatus", "5") && J.is(rel, "relPhone", String.valueOf(J.s(u, "phone"))) && rel.get("relId").isJsonNull()) {
                rel.addProperty("relId", J.s(u, "id"));
                invite(st, rel, J.s(u, "phone"), J.s(rel, "relRole"), J.s(rel, "myRole"), u);
            }
        }
    }

    private static void invite(Store st, JsonObject rel, String phone, String relRole, String myRole, JsonObject other) {
        rel.addProperty("relPhone", phone);
        rel.addProperty("relRole", relRole);
        rel.addProperty("myRole", myRole);
        rel.addProperty("relRefuseReason", (String) null);
        rel.addProperty("relAddStatus", other == null ? "5" : "1");
        J.bump(rel, null);
        if (other == null) {
            // The invitation to an unregistered phone is only printed to standard output; no text
            // message is sent.
            System.out.println("[sms] to " + phone + ": you are invited to join a family, download the app to accept");
            return;
        }
        JsonObject back = relation(st, J.s(other, "id"), J.s(rel, "userId"), true);
        back.addProperty("relRole", myRole);
        back.addProperty("relAddStatus", "2");
        back.addProperty("relPhone", J.s(st.user(J.s(rel, "userId")), "phone"));
        J.bump(back, null);
    }

    private static void setPrivacy(JsonObject rel, JsonObject body) {
        for (String p : PRIVACY) {
            String v = J.s(body, p.toLowerCase() + "Status", "rel" + p + "Status");
            if (v != null) rel.addProperty("rel" + p + "Status", v);
        }
    }

    /** Ends the family side of the record (the record goes when the friend side is unused too). */
    private static void dropFamily(Store st, JsonObject rel) {
        rel.addProperty("relAddStatus", "0");
        if (J.is(rel, "friAddStatus", "0") || rel.get("relId") == null || rel.get("relId").isJsonNull()) {
            J.remove(relations(st), o -> o == rel);
        }
    }

    private static JsonObject payInfo(Store st, String me) {
        JsonObject u = st.user(me);
        return J.obj("userId", me, "payStatus", J.s(u, "payStatus"), "relPhone", J.s(u, "phone"), "relNickname", J.s(u, "nickname"),
                "relAvatar", avatar(u), "id", me, "version", J.s(u, "version"));
    }

    private static JsonObject userDetail(Store st, String me, String other) {
        JsonObject u = J.find(st.users(), "id", other);
        if (u == null) throw new StubServer.ApiError("404", "用户不存在");
        JsonObject rel = relation(st, me, other, false);
        JsonObject tb = J.obj("userId", other, "nickname", J.s(u, "nickname"), "name", nameFor(st, me, other),
                "avatar", J.s(u, "avatar"), "defaultAvatar", avatar(u), "sex", J.s(u, "sex"),
                "phone", related(st, me, other) ? J.s(u, "phone") : null);
        return J.obj("familyAndFriendView", rel == null ? null : familyView(st, rel), "tbFamilyUser", tb,
                "oubaAccount", J.s(u, "oubaAccount"), "removeStatus", J.is(u, "delflag", "1") ? "1" : "0");
    }

    // ---- groups (family groups: groupType "1"; friend groups: "2") ----

    /** My member record in a group of the type (a family group is one per user); null when none. */
    static JsonObject myMember(Store st, String me, String type) {
        for (JsonObject m : J.list(members(st))) {
            if (J.is(m, "userId", me) && J.is(J.find(groups(st), "id", J.s(m, "groupId")), "groupType", type)) return m;
        }
        return null;
    }

    static JsonObject need(JsonObject member) {
        if (member == null) throw new StubServer.ApiError("400", "您还没有加入群");
        return member;
    }

    static String newGroup(Store st, String owner, String type, String name) {
        String id = st.nextId();
        groups(st).add(J.obj("id", id, "groupId", id, "version", "1", "groupName", name, "groupType", type, "ownerId", owner));
        st.groupListener.created(id, name, owner);
        addMember(st, id, owner, "3");
        return id;
    }

    static void addMember(Store st, String groupId, String userId, String role) {
        if (J.where(members(st), m -> J.is(m, "groupId", groupId) && J.is(m, "userId", userId)).isEmpty()) {
            members(st).add(J.obj("id", st.nextId(), "groupId", groupId, "userId", userId,
                    "nickname", J.s(st.user(userId), "nickname"), "roleType", role));
            st.groupListener.joined(groupId, userId);
        }
    }

    static JsonObject groupInfo(Store st, JsonObject member) {
        if (member == null) return null;
        JsonObject g = J.get(groups(st), "id", J.s(member, "groupId"));
        return J.obj("myInfo", tbUser(st, J.s(member, "userId"), member), "groupName", J.s(g, "groupName"),
                "groupId", J.s(g, "groupId"), "groupType", J.s(g, "groupType"), "id", J.s(g, "id"));
    }

    /** A group member as the app's TbFamilyUser reads it. */
    static JsonObject tbUser(Store st, String me, JsonObject m) {
        JsonObject u = J.find(st.users(), "id", J.s(m, "userId"));
        return J.obj("id", J.s(m, "id"), "userId", J.s(m, "userId"), "groupId", J.s(m, "groupId"), "roleType", J.s(m, "roleType"),
                "nickname", J.s(m, "nickname"), "name", nameFor(st, me, J.s(m, "userId")), "avatar", J.s(u, "avatar"),
                "defaultAvatar", avatar(u), "phone", J.s(u, "phone"), "sex", J.s(u, "sex"),
                "relAvatar", avatar(u), "relRemarks", nameFor(st, me, J.s(m, "userId")), "relNickname", J.s(u, "nickname"));
    }

    /** The group's members (owner, admins, members), filtered by the body's key and includeMeStatus. */
    static List<JsonObject> memberViews(Store st, String me, String groupId, JsonObject body) {
        String key = J.s(body, "searchKey", "key");
        boolean withMe = !"0".equals(J.s(body, "includeMeStatus"));
        List<JsonObject> ms = J.where(members(st), m -> J.is(m, "groupId", groupId) && (withMe || !J.is(m, "userId", me)));
        ms.sort(Comparator.comparing((JsonObject m) -> -Integer.parseInt(J.s(m, "roleType"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : ms) {
            JsonObject v = tbUser(st, me, m);
            if (J.matches(J.s(v, "name") + J.s(v, "nickname"), key)) out.add(v);
        }
        return out;
    }

    static Object delMembers(Store st, StubServer.Request r, JsonObject mine) {
        String role = J.s(mine, "roleType");
        if ("1".equals(role)) throw new StubServer.ApiError("403", "只有群主或管理员可以移除成员");
        for (JsonElement id : r.json().getAsJsonArray("groupMemberIds")) {
            JsonObject m = J.find(members(st), "id", id.getAsString());
            if (m == null || !J.is(m, "groupId", J.s(mine, "groupId")) || J.is(m, "roleType", "3")) continue;
            if ("2".equals(role) && J.is(m, "roleType", "2")) continue;
            J.remove(members(st), o -> o == m);
            st.groupListener.left(J.s(m, "groupId"), J.s(m, "userId"));
        }
        return J.page(memberViews(st, J.s(mine, "userId"), J.s(mine, "groupId"), J.obj()), J.obj("size", 1000), "records");
    }

    /** Leaves the group; an owner hands it to the next admin or member, and the last one out ends it. */
    static Object quit(Store st, JsonObject mine) {
        String groupId = J.s(mine, "groupId");
        J.remove(members(st), o -> o == mine);
        st.groupListener.left(groupId, J.s(mine, "userId"));
        List<JsonObject> rest = J.where(members(st), m -> J.is(m, "groupId", groupId));
        if (rest.isEmpty()) {
            J.remove(groups(st), g -> J.is(g, "id", groupId));
            st.groupListener.dismissed(groupId);
        } else if (J.is(mine, "roleType", "3")) {
            rest.sort(Comparator.comparing((JsonObject m) -> -Integer.parseInt(J.s(m, "roleType"))));
            rest.get(0).addProperty("roleType", "3");
            J.get(groups(st), "id", groupId).addProperty("ownerId", J.s(rest.get(0), "userId"));
            st.groupListener.ownerChanged(groupId, J.s(rest.get(0), "userId"));
        }
        return groupId;
    }
}
