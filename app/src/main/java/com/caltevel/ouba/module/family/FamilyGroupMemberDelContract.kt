/*
 * Defines the contract for member removal: the view takes list pages, list failures and removal
 * success, while the presenter takes request maps for listing and deleting members.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.TbFamilyUser

interface FamilyGroupMemberDelContract {
    interface View : BaseView {
        fun getGroupMemberListSuccess(list: ListBean<TbFamilyUser>)
        fun getGroupMemberListFail()
        fun delMembersSuccess()
    }

    interface Presenter : BasePresenter {
        fun getGroupMemberList(map: HashMap<String,Any>)
        fun delMembers(map: Map<String,Any>)
    }
}
