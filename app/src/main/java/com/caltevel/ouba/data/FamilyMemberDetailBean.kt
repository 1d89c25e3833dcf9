package com.caltevel.ouba.data

/**
 * 家人详情
 */
data class FamilyMemberDetailBean(
  var familyAndFriendView: FamilyAndFriendView?,//家人详情
  var tbFamilyUser: TbFamilyUser,//家人详情
  var oubaAccount: String?,//OA
  var removeStatus: String//移除状态
)
