/*
 * Holds one after-sale or refund record as an immutable value with no behaviour of its own, marked
 * Serializable so the whole object can be written and read back through Java serialization.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Only avatar, logisticsCode, logisticsName, logo and trackingNo are nullable and default to null;
 * every other field must be given. payAmount is the only Int, and the other amounts are Strings
 * that need parsing before any arithmetic. No serialVersionUID is declared, so adding, removing or
 * retyping a field changes the computed one and stops older serialized copies from being read.
 */
data class RefundBean (
    val account: String,
    val afterSaleStatus: String,
    val afterSaleStatusDesc: String,
    val afterSaleType: String,
    val afterSaleTypeDesc: String,
    val applyTime: String,
    val avatar: String? = null,
    val categoryFirstId: String,
    val categoryFirstName: String,
    val categorySecondId: String,
    val categorySecondName: String,
    val categoryThirdId: String,
    val categoryThirdName: String,
    val coverPicture: String,
    val createTime: String,
    val createrCode: String,
    val delflag: String,
    val goodsAmount: String,
    val goodsCnt: String,
    val goodsId: String,
    val id: String,
    val logisticsCode: String? = null,
    val logisticsName: String? = null,
    val logo: String? = null,
    val nickname: String,
    val operateTime: String,
    val operaterCode: String,
    val orderDetailsId: String,
    val orderNo: String,
    val orderTime: String,
    val payAmount: Int,
    val payTime: String,
    val phone: String,
    val price: String,
    val promotionAmount: String,
    val refundAmount: String,
    val refundCauseDesc: String,
    val refundCauseType: String,
    val refundCauseTypeDesc: String,
    val refundNo: String,
    val responseEndTime: String,
    val shippingAmount: String,
    val skuId: String,
    val spec: String,
    val storeId: String,
    val storeName: String,
    val subtitle: String,
    val title: String,
    val trackingNo: String? = null,
    val userId: String,
    val version: String
) : Serializable
