/*
 * Pairs the other-user detail screen with its presenter: the presenter loads, deletes and edits a
 * relation or friend record, and the view hears back through one success callback per kind of
 * action.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FamilyMemberDetailBean

interface OtherUserDetailContract {

    interface View : BaseView {
        fun getUserDetailSuccess(familyMemberBean: FamilyMemberDetailBean)
        fun delSuccess()

        fun editDetailSuccess()
    }

    interface Presenter : BasePresenter {
        fun sync(id: String)
        fun getUserDetail(id: String)
        fun delRelation(id: String, version: String)

        fun delFriend(id: String, version: String)

        fun editRelationDetail(map: Map<String, String>)

        fun editFriendDetail(map: Map<String, String>)
    }
}
