/*
 * Holds one comment on a moment: ids, avatar, remarks and real names for commenter and named user,
 * plus content and version.
 */
package com.caltevel.ouba.data

/**
 * Fields are read-only and default to null.
 */
data class CommentsListBean(
    val id: String? = null,
    val version: String? = null,
    val momentsId: String? = null,
    val publisherId: String? = null,
    val commentatorId: String? = null,
    val commentatorAvatar: String? = null,
    val namedUserId: String? = null,
    val content: String? = null,
    val commentatorRemarks: String? = null,
    val commentatorRealName: String? = null,
    val namedUserRemarks: String? = null,
    val namedUserRealName: String? = null

)
