/*
 * Pairs the group screen with its presenter: the presenter's methods take a group id or a field
 * map, and results come back through the matching View callbacks, whose nullable arguments leave
 * the view to decide how to handle an empty response.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FriendGroupMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.MyGroupBean

/**
 * Description : 好友 群相关MVP协定层
 */
class FriendGroupContact {
    interface View : BaseView {
        fun getMyGroupSuccess(myGroupBean: MyGroupBean?)

        fun getMyGroupMemberSuccess(list: ListBean<FriendGroupMemberBean>?)

        fun editNameSuccess()

        fun leaveGroupSuccess()
    }

    interface Presenter : BasePresenter {
        fun getMyGroup(id: String)

        fun getMyGroupMember(id: String)

        fun editGroupName(map: Map<String, String>)

        fun editMyName(map: Map<String, String>)

        fun leaveGroup(id: String)
    }
}
