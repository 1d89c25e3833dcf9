/*
 * Data class of eleven String properties; id, version and createTime are non-null, and the other
 * eight accept null.
 */
package com.caltevel.ouba.data

data class NewFriendBean(
    val relAvatar: String?,
    val remarks: String?,
    val friAddNotes: String?,
    val friAddStatus: String?,
    val relId: String?,
    val id: String,
    val relNickname: String?,
    val relName: String?,
    val relSex: String?,
    val version: String,
    val createTime: String
)
