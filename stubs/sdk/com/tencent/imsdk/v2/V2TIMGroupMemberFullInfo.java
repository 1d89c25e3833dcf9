// Stand-in for the IM SDK (com.tencent.imsdk): one group member with profile.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 1;

    private final String userID;

    V2TIMGroupMemberFullInfo(String userID) { this.userID = userID; }

    public String getFaceUrl() { return IMServer.faceOf(userID); }
}
