/*
 * Data class grouping four non-null Int counts, all required when constructing it.
 */
package com.caltevel.ouba.data

data class OrderAggs(
    val pendingPayOrderCount: Int,
    val pendingShippingOrderCount: Int,
    val pendingReceiveOrderCount: Int,
    val evaluateNoCount: Int
)
