// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a message with the text that stands for it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {
    private final V2TIMMessage timMessage;
    private final Object extra;

    MessageInfo(V2TIMMessage timMessage, Object extra) {
        this.timMessage = timMessage;
        this.extra = extra;
    }

    public V2TIMMessage getTimMessage() { return timMessage; }

    /** The text of a text message, or a short description of a custom one. */
    public Object getExtra() { return extra; }

    public String getFromUser() { return timMessage.getSender(); }

    public boolean isSelf() { return timMessage.isSelf(); }
}
