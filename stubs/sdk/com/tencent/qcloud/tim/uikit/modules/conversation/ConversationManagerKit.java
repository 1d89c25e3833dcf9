// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the logged-in user's conversation list and
// unread total, kept in step with the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private static final ConversationManagerKit instance = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new ArrayList<>();
    private ConversationProvider provider;
    private JsonObject remarks;

    private ConversationManagerKit() {
        IMServer.addListener(new IMServer.Listener() {
            @Override
            public void onConversationChanged() { refresh(); }
        });
    }

    public static ConversationManagerKit getInstance() { return instance; }

    public int getUnreadTotal() {
        String me = V2TIMManager.getInstance().getLoginUser();
        return me == null ? 0 : IMServer.unreadTotal(me);
    }

    /** Adds the watcher and tells it the current total at once. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!watchers.contains(watcher)) watchers.add(watcher);
        watcher.updateUnread(getUnreadTotal());
    }

    public void destroyConversation() {
        watchers.clear();
        provider = null;
        remarks = null;
    }

    public void deleteConversation(String id, boolean isGroup) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me != null) IMServer.deleteConversation(me, (isGroup ? "group_" : "c2c_") + id);
    }

    /** Hands a ConversationProvider to callback; remarks maps user ids to the names to show. */
    public void loadConversation(IUIKitCallBack callback, JsonObject remarks) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            callback.onError("ConversationManagerKit", IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        this.remarks = remarks;
        provider = new ConversationProvider();
        provider.setDataSource(build(me));
        callback.onSuccess(provider);
    }

    private void refresh() {
        int total = getUnreadTotal();
        for (MessageUnreadWatcher w : new ArrayList<>(watchers)) w.updateUnread(total);
        String me = V2TIMManager.getInstance().getLoginUser();
        if (provider != null && me != null) provider.setDataSource(build(me));
    }

    private List<ConversationInfo> build(String me) {
        List<ConversationInfo> rows = new ArrayList<>();
        for (V2TIMConversation c : IMServer.conversations(me)) {
            boolean group = c.getType() == V2TIMConversation.V2TIM_GROUP;
            String id = group ? c.getGroupID() : c.getUserID();
            List<Object> icons = new ArrayList<>();
            List<String> faces = new ArrayList<>();
            if (group) {
                List<String> members = IMServer.groupMembers(id);
                if (members != null) faces.addAll(members);
            } else {
                faces.add(id);
            }
            for (String user : faces) {
                String face = IMServer.faceOf(user);
                if (face != null && !face.isEmpty() && icons.size() < 9) icons.add(face);
            }
            rows.add(new ConversationInfo(id, group, title(me, id, group), c.getUnreadCount(),
                    MessageInfoUtil.createMessageInfo(c.getLastMessage()), icons));
        }
        return rows;
    }

    private String title(String me, String id, boolean group) {
        if (group) {
            String name = IMServer.groupName(id);
            return name == null || name.isEmpty() ? id : name;
        }
        JsonElement remark = remarks == null ? null : remarks.get(id);
        if (remark != null && remark.isJsonPrimitive() && !remark.getAsString().isEmpty()) return remark.getAsString();
        String friendRemark = IMServer.friendRemark(me, id);
        if (friendRemark != null && !friendRemark.isEmpty()) return friendRemark;
        String nick = IMServer.nickOf(id);
        return nick == null || nick.isEmpty() ? id : nick;
    }
}
