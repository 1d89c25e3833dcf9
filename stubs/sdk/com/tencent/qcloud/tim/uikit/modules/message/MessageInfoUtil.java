// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): wraps IM messages for display.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.liteav.model.CallModel;

public class MessageInfoUtil {
    public static MessageInfo createMessageInfo(V2TIMMessage msg) {
        if (msg == null) return null;
        // Only text and call messages get their own text here; images, sounds and every other kind
        // that TUIKit describes get the fixed placeholder text.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) return new MessageInfo(msg, msg.getTextElem().getText());
        CallModel call = CallModel.convert2VideoCallData(msg);
        return new MessageInfo(msg, call == null ? "[自定义消息]" : callText(call));
    }

    private static String callText(CallModel call) {
        switch (call.action) {
            case CallModel.VIDEO_CALL_ACTION_DIALING:
                return call.callType == CallModel.CALL_TYPE_AUDIO ? "邀请您语音通话" : "邀请您视频通话";
            case CallModel.VIDEO_CALL_ACTION_SPONSOR_CANCEL:
                return "取消通话";
            case CallModel.VIDEO_CALL_ACTION_REJECT:
                return "拒绝通话";
            case CallModel.VIDEO_CALL_ACTION_ACCEPT:
                return "已接听";
            default:
                return "结束通话";
        }
    }
}
