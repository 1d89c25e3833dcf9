/*
 * Defines the contract for the family-group screen: getMyGroup, getMyGroupMember, leaveGroup and
 * both name edits go to the presenter, and results come back through the matching View callbacks,
 * with both edits sharing editNameSuccess.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.MyGroupBean
import com.caltevel.ouba.data.TbFamilyUser

class FamilyGroupContact {
    interface Presenter : BasePresenter {
        fun getMyGroup()
        fun getMyGroupMember()
        fun leaveGroup()
        fun editMyName(map: Map<String, String>)
        fun editGroupName(map: Map<String, String>)

    }

    interface View : BaseView {
        fun getMyGroupSuccess(myGroupBean: MyGroupBean?)
        fun getMyGroupMemberSuccess(list: ListBean<TbFamilyUser>?)
        fun leaveGroupSuccess()
        fun editNameSuccess()
    }
}
