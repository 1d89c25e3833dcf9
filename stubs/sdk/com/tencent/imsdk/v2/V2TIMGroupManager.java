// Stand-in for the IM SDK (com.tencent.imsdk): group member lists from IMServer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    /** All members (filter 0) or the owner alone (filter 1), in one page. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        List<String> ids = IMServer.groupMembers(groupID);
        if (ids == null) {
            callback.onError(IMServer.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
            return;
        }
        String owner = IMServer.groupOwner(groupID);
        List<V2TIMGroupMemberFullInfo> out = new ArrayList<>();
        for (String id : ids) {
            if (filter != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER || id.equals(owner)) {
                out.add(new V2TIMGroupMemberFullInfo(id));
            }
        }
        callback.onSuccess(new V2TIMGroupMemberInfoResult(out));
    }
}
