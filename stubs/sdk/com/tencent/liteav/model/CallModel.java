// Stand-in for TRTC calling (com.tencent.liteav.model): the call signal carried in a custom IM
// message as JSON {"call_type", "action", "call_id", ...}; the fields the app and TUIKit read.
package com.tencent.liteav.model;

import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class CallModel implements Serializable {
    public static final int VIDEO_CALL_ACTION_DIALING = 1;
    public static final int VIDEO_CALL_ACTION_SPONSOR_CANCEL = 2;
    public static final int VIDEO_CALL_ACTION_REJECT = 3;
    public static final int VIDEO_CALL_ACTION_ACCEPT = 4;
    public static final int CALL_TYPE_AUDIO = 1;

    public String callId;
    public int action;
    public int callType;
    public String sender;

    /** The call signal in msg, or null when msg is not one. */
    public static CallModel convert2VideoCallData(V2TIMMessage msg) {
        if (msg == null || msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM || msg.getCustomElem().getData() == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
            if (!json.has("call_type") || !json.has("action")) return null;
            CallModel model = new CallModel();
            model.callType = json.getInt("call_type");
            model.action = json.getInt("action");
            model.callId = json.optString("call_id", msg.getMsgID());
            model.sender = msg.getSender();
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
}
