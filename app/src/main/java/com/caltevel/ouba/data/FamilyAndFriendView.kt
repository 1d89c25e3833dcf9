package com.caltevel.ouba.data

import java.io.Serializable

/**
 * 亲友
 */
data class FamilyAndFriendView(
    val id: String,
    val version : String,
    val userId: String,
    val relId: String,
    val remarks : String,
    val remarksInitial : String,
    val relRoleDesc: String,
    val relAddStatus: String,
    val relCartStatus: String,
    val relConcernStatus: String,
    val relHistoryStatus: String,
    val relMomentStatus: String,
    val relToMeCartStatus: String,
    val relToMeConcernStatus: String,
    val relToMeHistoryStatus: String,
    val relPayStatus: String,
    val friAddStatus: String,
    val friAddNotes: String,
    val friShieldViewHimStatus: String,
    val friShieldViewMeStatus: String,
    val friShowStatus: String,
    val friToMeShieldViewMeStatus: String,
    val relAvatar: String,
    val relName: String,
    val relPhone: String
) : Serializable
