// Stand-in for the IM SDK (com.tencent.imsdk): creates messages and sends them through IMServer.
package com.tencent.imsdk.v2;

public class V2TIMMessageManager {
    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text), null);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(null, new V2TIMCustomElem(data));
    }

    /** Sends to receiver (one-to-one) or to groupID when that is not empty. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        int code = IMServer.ERR_NOT_LOGGED_IN;
        if (me != null) {
            code = IMServer.send(me, message, receiver, groupID);
        }
        if (callback != null) {
            if (code == 0) callback.onSuccess(message);
            else callback.onError(code, "send failed");
        }
        return code == 0 ? message.getMsgID() : null;
    }
}
