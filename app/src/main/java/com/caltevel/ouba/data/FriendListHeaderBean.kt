/*
 * Holds three non-null integer counts: familyNum, groupNum and noticeNum.
 */
package com.caltevel.ouba.data

data class FriendListHeaderBean(
    val familyNum: Int,
    val groupNum: Int,
    val noticeNum: Int
)
