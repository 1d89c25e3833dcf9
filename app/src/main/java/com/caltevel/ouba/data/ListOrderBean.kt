/*
 * Holds one order record with its store, user, shipping, logistics, money amounts, status and
 * timestamps, plus its list of detail entries; the optional timestamps and codes default to null.
 */
package com.caltevel.ouba.data

import java.io.Serializable

/**
 * Java serialization of this object fails at runtime unless Store, UserInfo, Shipping, Logistics
 * and every DetailsBean are serializable too. Because details comes last with no default, callers
 * can leave out the nullable fields only by using named arguments.
 */
data class ListOrderBean (
    var id: String,
    var orderNo: String,
    var store: Store,
    var storeId: String?,
    var logo: String?,
    var storeName: String?,
    var user: UserInfo,
    var shipping: Shipping,
    var logistics: Logistics,
    var goodsAmount: String,
    var shippingAmount: String,
    var promotionAmount: String,
    var payAmount: String,
    var orderDesc: String,
    var orderStatus: String,
    var orderStatusDesc: String,
    var orderTime: String,
    var cancelTime: String? = null,
    var cancelCause: String? = null,
    var payTime: String? = null,
    var payMethod: String? = null,
    var payMethodDesc: String? = null,
    var outTradeNo: String? = null,
    var deliveryTime: String? = null,
    var confirmTime: String? = null,
    var responseEndTime: String? = null,
    var orderPayId: String? = null,
    var delflag: String? = null,
    var version: String? = null,
    var operaterCode: String? = null,
    var operateTime: String? = null,
    var createrCode: String? = null,
    var createTime: String? = null,

    var details: List<DetailsBean>,
    ): Serializable
