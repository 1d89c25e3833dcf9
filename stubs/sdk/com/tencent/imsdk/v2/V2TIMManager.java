// Stand-in for the IM SDK (com.tencent.imsdk): login and the managers, on top of IMServer.
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();
    private volatile String loginUser;

    public static V2TIMManager getInstance() { return instance; }

    public static V2TIMMessageManager getMessageManager() { return messageManager; }

    public static V2TIMGroupManager getGroupManager() { return groupManager; }

    public static V2TIMFriendshipManager getFriendshipManager() { return friendshipManager; }

    public static V2TIMConversationManager getConversationManager() { return conversationManager; }

    public static V2TIMOfflinePushManager getOfflinePushManager() { return offlinePushManager; }

    /**
     * Any non-empty userSig is accepted, and no earlier initSDK call is needed, unlike the real
     * SDK, which fails login before initialization and verifies the signature with its server.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            if (callback != null) callback.onError(IMServer.ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        IMServer.registerUser(userID);
        loginUser = userID;
        if (callback != null) callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        boolean was = loginUser != null;
        loginUser = null;
        if (callback == null) return;
        if (was) callback.onSuccess();
        else callback.onError(IMServer.ERR_NOT_LOGGED_IN, "not logged in");
    }

    /** The logged-in user's id, or null. */
    public String getLoginUser() { return loginUser; }
}
