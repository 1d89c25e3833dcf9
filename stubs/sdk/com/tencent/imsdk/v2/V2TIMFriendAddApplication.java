// Stand-in for the IM SDK (com.tencent.imsdk): a request to add a friend.
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    private final String userID;
    private int addType = V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH;
    private String friendRemark;

    public V2TIMFriendAddApplication(String userID) { this.userID = userID; }

    public String getUserID() { return userID; }

    public int getAddType() { return addType; }

    public void setAddType(int addType) { this.addType = addType; }

    public String getFriendRemark() { return friendRemark; }

    public void setFriendRemark(String friendRemark) { this.friendRemark = friendRemark; }
}
