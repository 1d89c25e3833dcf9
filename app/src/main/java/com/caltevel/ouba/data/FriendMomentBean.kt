/*
 * Holds one moment record; createTime is the only non-null field, and every other field is a
 * nullable string.
 */
package com.caltevel.ouba.data

data class FriendMomentBean(
    val video: String?,
    val id: String?,
    val version: String?,
    val createTime: String,
    val userId: String?,
    val type: String?,
    val content: String?,
    val pictures: String?
)
