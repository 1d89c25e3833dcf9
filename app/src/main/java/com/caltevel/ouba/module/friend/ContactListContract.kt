/*
 * Declares the view and presenter pair for the contact list screen: the presenter fetches contacts
 * and a header, and the view receives each result.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.ContactsListBean
import com.caltevel.ouba.data.FriendListHeaderBean

interface ContactListContract {

    interface View : BaseView {
        fun getContactListSuccess(list: List<ContactsListBean>?)
        fun getHeaderSuccess(friendListHeaderBean: FriendListHeaderBean)
    }

    interface Presenter : BasePresenter {
        fun getContactList()
        fun getHeader()
    }

}
