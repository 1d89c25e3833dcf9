/*
 * Holds one after-sale record as plain strings, covering order, refund, store, user and a message
 * with its sender type and pictures, with only data-class equality, copy and toString.
 */
package com.caltevel.ouba.data

/**
 * Every property is a non-null String, including ids, flags and times, so callers parse any
 * numbers or dates themselves.
 */
data class AfterSaleQueryInfo(
    val account: String,
    val createTime: String,
    val createrCode: String,
    val delflag: String,
    val id: String,
    val msgApplyAdmin: String,
    val msgAvatar: String,
    val msgDesc: String,
    val msgName: String,
    val msgPersonType: String,
    val msgPersonTypeDesc: String,
    val msgPictures: String,
    val msgTime: String,
    val nickname: String,
    val operateTime: String,
    val operaterCode: String,
    val orderNo: String,
    val phone: String,
    val refundNo: String,
    val storeId: String,
    val storeName: String,
    val userId: String,
    val version: String
)
