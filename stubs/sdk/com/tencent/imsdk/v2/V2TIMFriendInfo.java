// Stand-in for the IM SDK (com.tencent.imsdk): a friend with the remark given to them.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    public static final int V2TIM_FRIEND_TYPE_SINGLE = 1;
    public static final int V2TIM_FRIEND_TYPE_BOTH = 2;

    private String userID;
    private String friendRemark;

    public String getUserID() { return userID; }

    public void setUserID(String userID) { this.userID = userID; }

    public String getFriendRemark() { return friendRemark; }

    public void setFriendRemark(String friendRemark) { this.friendRemark = friendRemark; }
}
