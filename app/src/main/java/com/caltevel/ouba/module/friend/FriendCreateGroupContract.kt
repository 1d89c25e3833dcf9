/*
 * Pairs the friend picker with its presenter, which loads friends filtered by a search key and an
 * optional group id, and posts a member-list JSON to create or fill a group, answering with the
 * group id.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.ContactsListBean
import org.json.JSONObject

interface FriendCreateGroupContract {
    interface View : BaseView {
        fun getFriendListSuccess(list: List<ContactsListBean>?)
        fun addFriendToGroupSuccess(string: String)
    }

    interface Presenter : BasePresenter {
        /**
         * Both arguments may be null: a refresh passes no key, and creating a group has no group
         * id.
         */
        fun getFriendList(searchKey: String?, groupId:String?)
        fun addFriendToGroup(jsonObject: JSONObject)
    }
}
