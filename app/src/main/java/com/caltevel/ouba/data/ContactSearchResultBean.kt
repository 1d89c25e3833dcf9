package com.caltevel.ouba.data

/**
 * Result of a contact search: matching friends, relatives and groups.
 */
data class ContactSearchResultBean(
    val familyAndFriendList: List<ContactsListBean>? = null,
    val familyList: List<ContactsListBean>? = null,
    val groupList: List<GroupListBean>? = null
)
