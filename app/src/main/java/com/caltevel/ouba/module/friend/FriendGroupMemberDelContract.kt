/*
 * Pairs the member-deletion screen with its presenter. The presenter receives request parameters
 * for listing and deleting, and the view receives a page of members or the deletion result.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FriendGroupMemberBean
import com.caltevel.ouba.data.ListBean

interface FriendGroupMemberDelContract{
    interface Presenter: BasePresenter{
        fun getGroupMemberList( map: HashMap<String, Any>)
        fun delMembers( map: Map<String, Any>)
    }
    interface View: BaseView{
        fun getGroupMemberListSuccess(list: ListBean<FriendGroupMemberBean>)
        fun delMembersSuccess()
    }
}
