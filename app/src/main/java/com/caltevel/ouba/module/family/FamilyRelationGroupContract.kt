package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.ListBean

/**
 * Every presenter action has a matching success callback on the view; of the failures, only the
 * list request's has a callback here.
 */
interface FamilyRelationGroupContract {
    interface Presenter : BasePresenter {
        /**
         * The activity passes the search "key" and the 1-based page "current", both as strings.
         */
        fun getRelationGroup(map: Map<String, Any>)
        fun addRelationGroup(groupId: String, relId: String)
        fun creatGroupWith(relId: String)
    }

    interface View : BaseView {
        fun getRelationGroupSuccess(list: ListBean<FamilyMemberBean>)
        fun getRelationGroupFail()
        fun addRelationGroupSuccess()
        fun creatGroupWithSuccess()
    }
}
