/*
 * Data class of four non-null String properties, all required at construction.
 */
package com.caltevel.ouba.data

data class NoticeBean(
    val title: String,
    val activityNo: String,
    val detailStatus: String,
    val userId: String
)
