/*
 * Mutable, non-serializable entry that pairs a SkuBean with amount, fee, storeId and three flags.
 */
package com.caltevel.ouba.data

data class ItemsBean (
    var sku: SkuBean,
    var amount: String,
    var isHave: Boolean,
    var isShelf: Boolean,
    var isCheck: Boolean,
    var fee: String,
    var storeId: String
)
