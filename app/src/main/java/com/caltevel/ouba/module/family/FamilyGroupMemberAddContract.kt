/*
 * Declares what the add-members screen asks of its presenter and the callbacks it gets back: a
 * list request answered by getFamilyListSuccess, and an add request answered by
 * addFamilyToGroupSuccess.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.ListBean

interface FamilyGroupMemberAddContract {
    interface Presenter : BasePresenter {
        fun getFamilyList(map: Map<String, Any>)
        fun addFamilyToGroup(map: Map<String, Any>)
    }

    interface View : BaseView {
        fun getFamilyListSuccess(list: ListBean<FamilyMemberBean>)
        fun addFamilyToGroupSuccess()
    }
}
