/*
 * Immutable value holder whose fields are all non-null strings except myName.
 */
package com.caltevel.ouba.data

data class FamilyCerBean(
    val certStatus: String,
    val id: String,
    val myAvatar: String,
    val myName: String?,
    val myRemarks: String,
    val myRoleDesc: String,
    val version: String,
    val myPhone: String
)
