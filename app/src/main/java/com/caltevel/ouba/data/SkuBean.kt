/*
 * Holds one SKU as strings; price is text, so arithmetic needs parsing first.
 */
package com.caltevel.ouba.data

data class SkuBean(
    var title: String,
    var spec: String,
    var id: String,
    var storeId: String,
    var goodsId: String,
    var coverPicture: String,
    var price: String,
    var specText: String,
    var categorySecondId: String,
    var categorySecondName: String,
)
