/*
 * Groups one store's cart items, used coupon numbers and goods ids; items stays mutable.
 */
package com.caltevel.ouba.data

data class CartGroupsBean(
    val items: MutableList<ItemsBean>,
    val store: CartStoreBean,
    val usedCouponNos: List<String>,
    val goodsIds: List<String>
)
