// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): message helpers.
package com.tencent.qcloud.tim.uikit.utils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.liteav.model.CallModel;

public class TUIKitUtils {
    /** True for a call invitation that someone else sent. */
    public static boolean isComingCall(V2TIMMessage msg) {
        CallModel call = CallModel.convert2VideoCallData(msg);
        return call != null && call.action == CallModel.VIDEO_CALL_ACTION_DIALING && !msg.isSelf();
    }
}
