// Stand-in for the IM SDK (com.tencent.imsdk): a conversation of one user, kept by IMServer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final int type;
    private final String peer;
    final List<V2TIMMessage> history = new ArrayList<>();
    int unreadCount;

    V2TIMConversation(int type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public int getType() { return type; }

    public String getUserID() { return type == V2TIM_C2C ? peer : null; }

    public String getGroupID() { return type == V2TIM_GROUP ? peer : null; }

    public int getUnreadCount() { return unreadCount; }

    public V2TIMMessage getLastMessage() { return history.isEmpty() ? null : history.get(history.size() - 1); }
}
