/*
 * Links the group list screen and its presenter: the view asks getGroupList with an optional
 * search key, and the presenter returns the rows through getGroupListSuccess.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.GroupListBean

interface GroupListContract {
    interface Presenter : BasePresenter {
        fun getGroupList(key: String?)
    }

    interface View : BaseView {
        fun getGroupListSuccess(list: List<GroupListBean>?)

    }

}
