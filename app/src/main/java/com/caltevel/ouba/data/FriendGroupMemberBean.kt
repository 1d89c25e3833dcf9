/*
 * Holds one group member; only userId is required, and every other field defaults to null.
 */
package com.caltevel.ouba.data

data class FriendGroupMemberBean(
    val relAvatar: String? = null,
    val id: String? = null,
    val relRemarks: String? = null,
    val userId: String,
    val relNickname: String? = null,
    val nickname: String? = null
)
