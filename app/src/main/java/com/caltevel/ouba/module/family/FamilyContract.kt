/*
 * Declares the family screen's contract: the presenter loads the family list and the user's group,
 * and deletes or cancels invites by family id and version, while the view receives one success
 * callback per operation.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.MyGroupBean

class FamilyContract {
    interface View : BaseView {
        /**
         * The group arrives as nullable, so the view must handle a null group.
         */
        fun getMyGroupSuccess(myGroupBean: MyGroupBean?)
        fun delInviteSuccess()
        fun cancelInviteSuccess()
        fun getFamilyListSuccess(list: ListBean<FamilyMemberBean>)
    }

    interface Presenter : BasePresenter {
        fun getFamilyList()
        fun getMyGroup()
        fun delInvite(familyId: String, version: String)
        fun cancelInvite(familyId: String, version: String)
    }
}
