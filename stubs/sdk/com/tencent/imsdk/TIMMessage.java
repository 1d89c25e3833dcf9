// Stand-in for the legacy IM SDK API (com.tencent.imsdk): a received message.
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMMessage;

public class TIMMessage {
    private final V2TIMMessage message;

    TIMMessage(V2TIMMessage message) { this.message = message; }

    public String getSender() { return message.getSender(); }
}
