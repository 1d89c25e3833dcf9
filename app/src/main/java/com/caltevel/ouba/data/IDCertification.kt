/*
 * Holds one review record as read-only, non-null strings, with times, flags and status all stored
 * as text. Unlike the other beans, it is not Serializable.
 */
package com.caltevel.ouba.data

data class IDCertification(
    val content: String,
    val createTime: String,
    val createrCode: String,
    val delflag: String,
    val id: String,
    val operateTime: String,
    val operaterCode: String,
    val reviewComments: String,
    val reviewStatus: String,
    val type: String,
    val userId: String,
    val version: String
)
