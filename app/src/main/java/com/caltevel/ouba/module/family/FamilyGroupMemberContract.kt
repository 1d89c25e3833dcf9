/*
 * Declares a presenter that loads the members of a group and of a friend group from string maps.
 * Unlike the add contract, its view callbacks accept nullable lists.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FriendGroupMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.TbFamilyUser

interface FamilyGroupMemberContract {
    interface Presenter : BasePresenter {
        fun getMyGroupMember(map: Map<String, String>)
        fun getMyFriendGroupMember(map: Map<String, String>)
    }

    interface View : BaseView {
        fun getMyGroupMemberSuccess(list: ListBean<TbFamilyUser>?)
        fun getMyFriendGroupMemberSuccess(list: ListBean<FriendGroupMemberBean>?)
    }
}
