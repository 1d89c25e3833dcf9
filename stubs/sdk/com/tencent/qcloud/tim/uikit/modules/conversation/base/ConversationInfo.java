// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): one row of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * Every field is fixed at construction and there are no setters, unlike TUIKit's ConversationInfo,
 * whose fields are set one by one.
 */
public class ConversationInfo {
    private final String id;
    private final boolean group;
    private final String title;
    private final int unRead;
    private final MessageInfo lastMessage;
    private final List<Object> iconUrlList;

    public ConversationInfo(String id, boolean group, String title, int unRead, MessageInfo lastMessage, List<Object> iconUrlList) {
        this.id = id;
        this.group = group;
        this.title = title;
        this.unRead = unRead;
        this.lastMessage = lastMessage;
        this.iconUrlList = iconUrlList;
    }

    /** The user id, or the group id of a group conversation. */
    public String getId() { return id; }

    public boolean isGroup() { return group; }

    public String getTitle() { return title; }

    public int getUnRead() { return unRead; }

    public MessageInfo getLastMessage() { return lastMessage; }

    public List<Object> getIconUrlList() { return iconUrlList; }
}
