/*
 * Describes one sku: its spec, price and stock as Strings, with oldPrice allowed to be null.
 */
package com.caltevel.ouba.data

data class DiscountGoodsSkuDetailBean(
    val spec:String,
    val oldPrice:String?,
    val price:String,
    val id:String,
    val stock:String,
)
