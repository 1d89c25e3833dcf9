/*
 * Holds a shopping cart's grouped items and its fee totals.
 */
package com.caltevel.ouba.data

/**
 * The fees are kept as strings, so any arithmetic on them must parse them first.
 */
data class MyShoppingCartBean(
    val cartGroups: MutableList<CartGroupsBean>,
    val fee: String,
    val payFee: String,
    val promotionFee: String,
    val shippingFee: String,
)
