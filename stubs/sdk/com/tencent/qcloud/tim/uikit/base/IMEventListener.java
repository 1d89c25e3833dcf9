// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): IM events for the app.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class IMEventListener {
    public void onForceOffline() {}

    public void onNewMessage(V2TIMMessage msg) {}
}
