/*
 * Holds one goods record's picture, description, identifiers, store, title and price, with price
 * kept as text.
 */
package com.caltevel.ouba.data

data class FamilyMomentsGoodsInfo(
    val coverPicture: String,
    val desc: String,
    val goodsId: String,
    val goodsNo: String,
    val baseId: String,
    val price: String,
    val storeId: String,
    val title: String
)
