/*
 * Ties the member-admin screen to its presenter: listing yields a member page or a failure
 * callback, while a role change yields only a success flag.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.TbFamilyUser

interface FamilyGroupManagerContract {
    interface View : BaseView {
        fun getGroupMemberListSuccess(list: ListBean<TbFamilyUser>)
        fun getGroupMemberListFail()
        fun setManagerSuccess(success:Boolean)
    }

    interface Presenter : BasePresenter {
        fun getGroupMemberList(map:HashMap<String,Any>)
        fun setManager(map:Map<String,Any>)
    }
}
