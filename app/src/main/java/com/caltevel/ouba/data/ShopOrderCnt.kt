/*
 * Holds order aggregates together with refund order aggregates in one value.
 */
package com.caltevel.ouba.data

data class ShopOrderCnt(
    var orderAggs: OrderAggs,
    var refundOrderAggsDto: RefundOrderAggsDto,
)
