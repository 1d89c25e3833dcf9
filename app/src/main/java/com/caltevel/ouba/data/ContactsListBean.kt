package com.caltevel.ouba.data

/**
 * A contact (friend or relative). isFirst is set by the list screen: true on the first row of
 * each remarksInitial group.
 */
data class ContactsListBean(
    val relId: String? = null,
    val relName: String? = null,
    val relNickname: String? = null,
    val relAvatar: String? = null,
    val relPhone: String? = null,
    val relRoleDesc: String? = null,
    val remarks: String? = null,
    val remarksInitial: String? = null,
    val inGroupStatus: String? = null,
    var isFirst: Boolean? = null
)
