/*
 * Declares the two-way contract: the activity asks the presenter to load or delete requests, and
 * the presenter returns loaded lists through the view.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.NewFriendBean

interface NewFriendListContract {
    interface Presenter : BasePresenter {

        fun getNewFriendList()
        fun delNewFriend(familyId: String, version: String)

    }

    interface View : BaseView {
        fun getNewFriendList(list: List<NewFriendBean>?)
    }
}
