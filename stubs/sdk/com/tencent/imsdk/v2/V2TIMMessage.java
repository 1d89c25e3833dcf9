// Stand-in for the IM SDK (com.tencent.imsdk): a text or custom message as kept by IMServer.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    final int elemType;
    final V2TIMTextElem textElem;
    final V2TIMCustomElem customElem;
    String msgID;
    String sender;
    String groupID;

    V2TIMMessage(V2TIMTextElem text, V2TIMCustomElem custom) {
        elemType = text != null ? V2TIM_ELEM_TYPE_TEXT : V2TIM_ELEM_TYPE_CUSTOM;
        textElem = text;
        customElem = custom;
    }

    public int getElemType() { return elemType; }

    public V2TIMTextElem getTextElem() { return textElem; }

    public V2TIMCustomElem getCustomElem() { return customElem; }

    public String getMsgID() { return msgID; }

    public String getSender() { return sender; }

    public String getGroupID() { return groupID; }

    public boolean isSelf() { return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser()); }

    public String getNickName() { return IMServer.nickOf(sender); }
}
