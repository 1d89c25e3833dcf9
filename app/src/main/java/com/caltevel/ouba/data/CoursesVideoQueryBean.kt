/*
 * Holds one comment's author, text, time and like counts; only the like flag can change after
 * creation.
 */
package com.caltevel.ouba.data

data class CoursesVideoQueryBean(
        val cmtAvatar: String,
        val cmtContent: String,
        val cmtId: String,
        val cmtNickname: String,
        val createTime: String,
        var like: Boolean,
        val likeCnt: String,
        val likeCntStr: String,
        val id: String
)
