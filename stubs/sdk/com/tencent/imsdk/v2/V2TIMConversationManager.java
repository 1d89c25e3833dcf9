// Stand-in for the IM SDK (com.tencent.imsdk): conversation deletion on IMServer.
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {
    /** conversationID is "c2c_" + userID or "group_" + groupID. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        int code = me == null ? IMServer.ERR_NOT_LOGGED_IN
                : IMServer.deleteConversation(me, conversationID) ? 0 : IMServer.ERR_INVALID_PARAMETERS;
        if (callback == null) return;
        if (code == 0) callback.onSuccess();
        else callback.onError(code, "cannot delete " + conversationID);
    }
}
