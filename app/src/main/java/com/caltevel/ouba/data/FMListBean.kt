/*
 * Holds one record's text, media, like and comment data in nullable fields that all default to
 * null, so it can be built with no arguments.
 */
package com.caltevel.ouba.data

/**
 * Only id, realName, content, likeList and commentsList are var and can change after construction;
 * equality and hashCode use all sixteen properties.
 */
data class FMListBean(
    val relRoleDesc: String?=null,
    val video: String?=null,
    val momentsId: String?=null,
    var id: String?=null,
    var realName: String?=null,
    val relAvatar: String?=null,
    val createTime: String?=null,
    val version: String?=null,
    val userId: String?=null,
    val remarks: String?=null,
    val createTimeTag: String?=null,
    val type: String?=null,
    var content: String?=null,
    val pictureList: ArrayList<String>?=null,
    var likeList: ArrayList<LikeListBean>?=null,
    var commentsList: ArrayList<CommentsListBean>?=null
)
