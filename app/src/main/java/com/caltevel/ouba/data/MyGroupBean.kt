/*
 * Describes one family group together with the current user's own member record in it.
 */
package com.caltevel.ouba.data

data class MyGroupBean(
    val myInfo: TbFamilyUser,
    val groupName: String, // 家庭组名称
    val groupId: String, // 家庭组id
    val groupType: String,
    val id: String,
)
