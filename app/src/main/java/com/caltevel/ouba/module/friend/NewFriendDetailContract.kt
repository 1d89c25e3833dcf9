/*
 * Pairs the screen's two success callbacks with the presenter's two map-based requests: sending a
 * friend request and approving one.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface NewFriendDetailContract {
    interface View : BaseView {
        fun addSuccess()
        fun agreeAddSuccess()

    }

    interface Presenter : BasePresenter {
        fun addFriend(map: HashMap<String, Any>)

        fun agreeAdd(map: HashMap<String, Any>)

    }
}
