package com.caltevel.ouba.data

/**
 * 群组列表
 */
data class GroupListBean(
    val id: String,
    val version: String,
    val groupName: String,
    val groupType: String,
    var iconUrlList: List<Any>?
)
