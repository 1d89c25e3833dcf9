/*
 * Holds one promoted goods item: its cover picture, price as text, goods id and store id.
 */
package com.caltevel.ouba.data

data class PromotionGoodsInfoBean(
    val coverPicture: String,
    val price: String,
    val goodsId: String,
    val storeId: String
)
