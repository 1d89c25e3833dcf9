// Stand-in for the IM SDK (com.tencent.imsdk): friend list operations on IMServer.
package com.tencent.imsdk.v2;

public class V2TIMFriendshipManager {
    /** Adds the friend (both ways unless addType is single); fails when already a friend. */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        String other = application.getUserID();
        if (me == null) {
            callback.onError(IMServer.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (other == null || other.isEmpty() || other.equals(me)) {
            callback.onError(IMServer.ERR_INVALID_PARAMETERS, "invalid userID");
        } else if (!IMServer.addFriend(me, other, application.getFriendRemark())) {
            callback.onError(IMServer.ERR_ALREADY_FRIEND, "already a friend");
        } else {
            // The friend is added at once, with no approval step, whereas in the real SDK the
            // target's add-friend setting can leave the request pending.
            if (application.getAddType() != V2TIMFriendInfo.V2TIM_FRIEND_TYPE_SINGLE) IMServer.addFriend(other, me, null);
            callback.onSuccess(new V2TIMFriendOperationResult());
        }
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) callback.onError(IMServer.ERR_NOT_LOGGED_IN, "not logged in");
        else if (IMServer.setFriendRemark(me, info.getUserID(), info.getFriendRemark())) callback.onSuccess();
        else callback.onError(IMServer.ERR_NOT_FRIEND, "not a friend: " + info.getUserID());
    }
}
