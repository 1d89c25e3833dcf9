/*
 * Holds one goods line of an order, with its category path, amounts, after-sale and evaluation
 * states and the parent order's totals, as one record that Java serialization can write and read.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Only goodsCnt must be passed and cannot be reassigned; every other property is a nullable var
 * that defaults to null. All amounts and states, including price and payAmount, are kept as
 * strings, so nothing here parses or checks them. Being a data class, equality, hashCode and copy
 * cover every constructor property.
 */
data class DetailsBean (
    val goodsCnt: Int,
    var id: String?=null,
    var goodsId: String?=null,
    var storeId: String?=null,
    var skuId: String?=null,
    var categoryFirstId: String?=null,
    var categoryFirstName: String?=null,
    var categorySecondId: String?=null,
    var categorySecondName: String?=null,
    var categoryThirdId: String?=null,
    var categoryThirdName: String?=null,
    var title: String?=null,
    var subtitle: String?=null,
    var spec: String?=null,
    var coverPicture: String?=null,
    var price: String?=null,
    var goodsAmount: String?=null,
    var shippingAmount: String?=null,
    var promotionAmount: String?=null,
    var payAmount: String?=null,
    var afterSaleType: String?=null,
    var afterSaleTypeDesc: String?=null,
    var afterSaleStatus: String?=null,
    var afterSaleStatusDesc: String?=null,
    var refundNo: String?=null,
    var evaluateStatus: String?=null,
    var evaluateStatusDesc: String?=null,
    var responseEndTime: String?=null,
    var delflag: String?=null,
    var version: String?=null,
    var operaterCode: String?=null,
    var operateTime: String?=null,
    var createrCode: String?=null,
    var createTime: String?=null,
    var orderNo: String?=null,
    var orderStatus: String?=null,
    var userId: String?=null,
    var orderStatusDesc: String?=null,
    var orderUserPhone: String?=null,
    var orderGoodsAmount: String?=null,
    var orderShippingAmount: String?=null,
    var orderPromotionAmount: String?=null,
    var orderPayAmount: String?=null,
    var subSize: String?=null

):Serializable
