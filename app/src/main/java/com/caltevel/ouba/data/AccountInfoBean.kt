/*
 * Holds one account's profile fields as a data class, plus a computed avatar that uses a fixed
 * image name whenever avatar is null.
 */
package com.caltevel.ouba.data

data class AccountInfoBean(
    val account: String,
    val alipayOpenId: String?,
    val avatar: String?,
    val birthday: String?,
    val createTime: String,
    val createrCode: String,
    val delflag: String,
    val email: String?,
    val id: String,
    val nickname: String,
    val operateTime: String,
    val operaterCode: String,
    val password: String,
    var phone: String,
    val sex: String?,
    val status: String,
    val version: String,
    val wechatOpenId: String?,
    val age: String?,
    val idcard: String?,
    val realName: String?

) {
    /**
     * Renames this property's JVM getter, because its default name would clash with the explicit
     * getDefaultAvatar() method below.
     */
    @get:JvmName("defaultAvatarProp")
    val defaultAvatar: String get() = getDefaultAvatar()

    fun getDefaultAvatar(): String {
        return this.avatar ?: "000100bbec5c42d0b28df9c808496941.png"
    }
}
