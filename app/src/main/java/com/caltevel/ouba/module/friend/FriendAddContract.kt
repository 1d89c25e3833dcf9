/*
 * Pairs the add-friend screen with its presenter, which runs a user search and reports the found
 * id back to the view.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface FriendAddContract {
    interface View : BaseView {
        fun searchSuccess(string: String?)
    }

    interface Presenter : BasePresenter{
        fun search(searchKey: String)
    }
}
