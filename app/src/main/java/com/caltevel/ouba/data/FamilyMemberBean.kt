/*
 * Holds one related person's record, with group, status flags and avatar fields, as a Serializable
 * data class. The mutable group fields and selection flag can change after construction, and the
 * avatar accessors fall back to a fixed image name when no avatar is present.
 */
package com.caltevel.ouba.data

import java.io.Serializable

data class FamilyMemberBean(
    val groupId: String?,
    var groupName: String?,
    val id: String,
    val remarks: String,
    val relMomentStatus: String,
    val operateTime: String,
    val operaterCode: String,
    val payStatus: String,
    val relPayStatus: String,
    val relRefuseReason: String?,
    val relAvatar: String?,
    val relId: String,
    val relName: String?,
    val relPhone: String,
    val relRole: String,
    val relNickname: String,
    val relRoleDesc: String,
    val relAddStatus: String,
    val userId: String,
    val version: String,
    val relCartStatus: String?,
    val relConcernStatus: String?,
    val relHistoryStatus: String?,
    val relToMeCartStatus: String?,
    val relToMeConcernStatus: String?,
    val relToMeHistoryStatus: String?,
    var groupStatus: String?,
    var isSelected: Boolean? = false
) : Serializable {
    /**
     * The getter is renamed on the JVM because its default name, getDefaultRelAvatar, would clash
     * with the function below.
     */
    @get:JvmName("defaultRelAvatarProp")
    val defaultRelAvatar: String get() = getDefaultRelAvatar()

    fun getDefaultRelAvatar(): String {
        // Because relAvatar is a val, the null check smart-casts it, so the final return needs no
        // assertion.
        if (relAvatar == null) {
            return "000100bbec5c42d0b28df9c808496941.png"
        }
        return relAvatar
    }
}
