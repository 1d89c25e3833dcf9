/*
 * Holds one discounted goods entry as a plain value. Every field, counts and prices included, is a
 * String, and only promotionTags and oldPrice may be null.
 */
package com.caltevel.ouba.data

/**
 * As a data class, equals and copy cover every listed field, including the contents of the mutable
 * promotionTags list.
 */
data class DiscountGoodsBean(
    val coverPicture: String,
    val details: String,
    val id: String,
    val offShelfCause: String,
    val price: String,
    val reviewFlowStatus: String,
    val reviewStatus: String,
    val status: String,
    val statusDesc: String,
    val storeId: String,
    val storeName: String,
    val subtitle: String,
    val title: String,
    val totalCollection: String,
    val totalGoodRate: String,
    val totalSale: String,
    val totalStock: String,
    val totalView: String,
    val totalViewStr: String,
    val promotionTags: MutableList<String>?,
    val oldPrice: String?,
)
