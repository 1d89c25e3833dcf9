// Stand-in for the IM service's back end (com.tencent.imsdk): users, profiles, friends, groups,
// conversations with unread counts and message history, kept in memory for the whole JVM.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IMServer {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NOT_FRIEND = 30001;
    public static final int ERR_ALREADY_FRIEND = 30515;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;

    /** What the logged-in client hears from the server. */
    public abstract static class Listener {
        public void onNewMessage(V2TIMMessage msg) {}

        public void onConversationChanged() {}

        public void onForceOffline() {}
    }

    static final class User {
        String nick;
        String face;
        final Map<String, String> friends = new LinkedHashMap<>();
    }

    static final class Group {
        String name;
        String owner;
        final Set<String> members = new LinkedHashSet<>();
    }

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, Map<String, V2TIMConversation>> conversations = new LinkedHashMap<>();
    private static final List<Listener> listeners = new ArrayList<>();
    private static long seq;

    private IMServer() {}

    public static synchronized void registerUser(String id) {
        if (id != null && !id.isEmpty() && !users.containsKey(id)) users.put(id, new User());
    }

    public static synchronized void setProfile(String id, String nick, String face) {
        registerUser(id);
        User u = users.get(id);
        if (nick != null) u.nick = nick;
        if (face != null) u.face = face;
    }

    public static synchronized String nickOf(String id) {
        User u = users.get(id);
        return u == null ? null : u.nick;
    }

    public static synchronized String faceOf(String id) {
        User u = users.get(id);
        return u == null ? null : u.face;
    }

    /** Adds friend to owner's list; returns false when already there. */
    public static synchronized boolean addFriend(String owner, String friend, String remark) {
        registerUser(owner);
        registerUser(friend);
        Map<String, String> f = users.get(owner).friends;
        if (f.containsKey(friend)) return false;
        f.put(friend, remark == null ? "" : remark);
        return true;
    }

    public static synchronized boolean setFriendRemark(String owner, String friend, String remark) {
        User u = users.get(owner);
        if (u == null || !u.friends.containsKey(friend)) return false;
        u.friends.put(friend, remark == null ? "" : remark);
        return true;
    }

    /** The remark owner gave friend, or null when friend is not on owner's list. */
    public static synchronized String friendRemark(String owner, String friend) {
        User u = users.get(owner);
        return u == null ? null : u.friends.get(friend);
    }

    public static synchronized boolean createGroup(String groupID, String name, String owner, List<String> members) {
        if (groupID == null || groupID.isEmpty() || groups.containsKey(groupID)) return false;
        Group g = new Group();
        g.name = name;
        g.owner = owner;
        groups.put(groupID, g);
        joinGroup(groupID, owner);
        if (members != null) for (String m : members) joinGroup(groupID, m);
        return true;
    }

    public static synchronized boolean joinGroup(String groupID, String user) {
        Group g = groups.get(groupID);
        if (g == null || user == null) return false;
        registerUser(user);
        return g.members.add(user);
    }

    public static synchronized boolean quitGroup(String groupID, String user) {
        Group g = groups.get(groupID);
        return g != null && g.members.remove(user);
    }

    public static synchronized boolean dismissGroup(String groupID) { return groups.remove(groupID) != null; }

    public static synchronized boolean renameGroup(String groupID, String name) {
        Group g = groups.get(groupID);
        if (g != null) g.name = name;
        return g != null;
    }

    public static synchronized boolean setGroupOwner(String groupID, String owner) {
        Group g = groups.get(groupID);
        if (g == null || !g.members.contains(owner)) return false;
        g.owner = owner;
        return true;
    }

    public static synchronized String groupName(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? null : g.name;
    }

    public static synchronized String groupOwner(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? null : g.owner;
    }

    /** Member ids in join order, or null when the group does not exist. */
    public static synchronized List<String> groupMembers(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? null : new ArrayList<>(g.members);
    }

    /** Stores and delivers msg; returns 0 or an error code. */
    public static int send(String sender, V2TIMMessage msg, String receiver, String groupID) {
        List<String> to = new ArrayList<>();
        synchronized (IMServer.class) {
            boolean toGroup = groupID != null && !groupID.isEmpty();
            if (sender == null || msg == null || (!toGroup && (receiver == null || receiver.isEmpty()))) {
                return ERR_INVALID_PARAMETERS;
            }
            registerUser(sender);
            if (toGroup) {
                Group g = groups.get(groupID);
                if (g == null) return ERR_GROUP_NOT_FOUND;
                if (!g.members.contains(sender)) return ERR_NOT_GROUP_MEMBER;
                to.addAll(g.members);
            } else {
                registerUser(receiver);
                to.add(sender);
                if (!receiver.equals(sender)) to.add(receiver);
            }
            msg.sender = sender;
            msg.groupID = toGroup ? groupID : null;
            msg.msgID = sender + "-" + (++seq);
            for (String user : to) {
                V2TIMConversation c = conversation(user, toGroup ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C,
                        toGroup ? groupID : (user.equals(sender) ? receiver : sender));
                c.history.add(msg);
                if (!user.equals(sender)) c.unreadCount++;
            }
        }
        // Only the client logged in within this process is told of the message, right after it is
        // stored, unlike the real service, which pushes it to each recipient's online devices.
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me != null && to.contains(me)) notifyClient(msg, !me.equals(sender));
        return 0;
    }

    private static V2TIMConversation conversation(String user, int type, String peer) {
        Map<String, V2TIMConversation> list = conversations.get(user);
        if (list == null) conversations.put(user, list = new LinkedHashMap<>());
        String id = (type == V2TIMConversation.V2TIM_GROUP ? "group_" : "c2c_") + peer;
        V2TIMConversation c = list.remove(id);
        if (c == null) c = new V2TIMConversation(type, peer);
        list.put(id, c);
        return c;
    }

    /** The user's conversations, the most recently active first. */
    public static synchronized List<V2TIMConversation> conversations(String user) {
        List<V2TIMConversation> out = new ArrayList<>();
        Map<String, V2TIMConversation> list = conversations.get(user);
        if (list != null) for (V2TIMConversation c : list.values()) out.add(0, c);
        return out;
    }

    public static synchronized List<V2TIMMessage> history(String user, String conversationID) {
        Map<String, V2TIMConversation> list = conversations.get(user);
        V2TIMConversation c = list == null ? null : list.get(conversationID);
        return c == null ? new ArrayList<V2TIMMessage>() : new ArrayList<>(c.history);
    }

    public static synchronized int unreadTotal(String user) {
        int n = 0;
        for (V2TIMConversation c : conversations(user)) n += c.unreadCount;
        return n;
    }

    public static void markRead(String user, String conversationID) {
        synchronized (IMServer.class) {
            Map<String, V2TIMConversation> list = conversations.get(user);
            V2TIMConversation c = list == null ? null : list.get(conversationID);
            if (c == null || c.unreadCount == 0) return;
            c.unreadCount = 0;
        }
        notifyChanged(user);
    }

    public static boolean deleteConversation(String user, String conversationID) {
        boolean removed;
        synchronized (IMServer.class) {
            Map<String, V2TIMConversation> list = conversations.get(user);
            removed = list != null && list.remove(conversationID) != null;
        }
        if (removed) notifyChanged(user);
        return removed;
    }

    /** Logs the user out as if the account had signed in elsewhere. */
    public static void forceOffline(String user) {
        if (user == null || !user.equals(V2TIMManager.getInstance().getLoginUser())) return;
        V2TIMManager.getInstance().logout(null);
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Listener l : listenersCopy()) l.onForceOffline();
            }
        });
    }

    public static synchronized void addListener(Listener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public static synchronized void removeListener(Listener l) { listeners.remove(l); }

    private static synchronized List<Listener> listenersCopy() { return new ArrayList<>(listeners); }

    private static void notifyChanged(String user) {
        if (user.equals(V2TIMManager.getInstance().getLoginUser())) notifyClient(null, false);
    }

    private static void notifyClient(final V2TIMMessage msg, final boolean incoming) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Listener l : listenersCopy()) {
                    if (incoming) l.onNewMessage(msg);
                    l.onConversationChanged();
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
