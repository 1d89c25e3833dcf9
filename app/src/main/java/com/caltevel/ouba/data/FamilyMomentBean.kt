package com.caltevel.ouba.data

/**
 * 亲友动态-家庭动态
 */
data class FamilyMomentBean(
  val actionType: String,
  val actionTypeDesc: String,
  val appType: String,
  val createTime: String,
  val createrCode: String,
  val familyId: String,
  val familyMomentsDetails: FamilyMomentsDetails,
  val goodsInfo: String,
  val id: String,
  val operateTime: String,
  val operaterCode: String,
  val relAvatar: String?,
  val relId: String,
  val relName: String,
  val relPayStatus: String,
  val relPhone: String,
  val relRole: String,  //关联人角色
  val relRoleDesc: String,
  val userId: String,
  val remarks: String,
  val version: String
)
