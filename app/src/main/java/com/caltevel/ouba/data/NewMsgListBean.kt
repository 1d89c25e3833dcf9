/*
 * Holds one entry as seventeen String properties; commentsStatus, sendUserRealName,
 * namedUserRealName, delflag and sendUserId are non-null, and the other twelve may be null. Being
 * a data class, its equality and hashCode cover all seventeen.
 */
package com.caltevel.ouba.data

data class NewMsgListBean(
    val commentsStatus: String,
    val sendUserRealName: String,
    val namedUserRealName: String,
    val delflag: String,
    val businessId: String?,
    val commentsContent: String?,
    val createTime: String?,
    val momentsContent: String?,
    val id: String?,
    val momentsId: String?,
    val momentsType: String?,
    val namedUserId: String?,
    val namedUserRemarks: String?,
    val sendAvatar: String?,
    val sendType: String?,
    val sendUserId: String,
    val sendUserRemarks: String?
)
