// Stand-in for TRTC calling (com.tencent.liteav.model): the call signal carried in a custom IM
// message as JSON {"call_type", "action", "call_id", "room_id", "group_id", "invited_list"}.
package com.tencent.liteav.model;

import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CallModel implements Serializable {
    public static final int VIDEO_CALL_ACTION_DIALING = 1;
    public static final int VIDEO_CALL_ACTION_SPONSOR_CANCEL = 2;
    public static final int VIDEO_CALL_ACTION_REJECT = 3;
    public static final int VIDEO_CALL_ACTION_ACCEPT = 4;
    public static final int VIDEO_CALL_ACTION_HANGUP = 5;
    public static final int CALL_TYPE_AUDIO = 1;
    public static final int CALL_TYPE_VIDEO = 2;

    public String callId;
    public int roomId;
    public String groupId;
    public int action;
    public int callType;
    public List<String> invitedList = new ArrayList<>();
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
            model.roomId = json.optInt("room_id");
            model.groupId = json.optString("group_id", msg.getGroupID());
            JSONArray invited = json.optJSONArray("invited_list");
            if (invited != null) for (int i = 0; i < invited.length(); i++) model.invitedList.add(invited.getString(i));
            model.sender = msg.getSender();
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
}
