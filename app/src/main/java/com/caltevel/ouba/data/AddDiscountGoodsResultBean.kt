/*
 * Holds three string values for an added discount goods result: promotion, total money and count.
 */
package com.caltevel.ouba.data

data class AddDiscountGoodsResultBean(
    val promotionShow: String,
    val totalMoneyShow: String,
    val count: String
)
