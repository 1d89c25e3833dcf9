/*
 * Carries a discount item's price and cover picture, plus an optional list of Spec entries.
 */
package com.caltevel.ouba.data

data class DiscountGoodsDetailBean(
    val price:String,
    val coverPicture:String,
    val specsList:MutableList<Spec>?,
)
