/*
 * Mutable holder bundling an order, its detail list, a seller price-change amount and optional
 * promotion info.
 */
package com.caltevel.ouba.data

data class OrderDetailBean(
    var order: OrderBean,
    var orderDetails: List<DetailsBean>,
    var sellerChangePricePromotionMoney: Int,
    var sellerChangePricePromotionMoneyFloat: String,
    var promotionInfoObj: PromotionInfoObj?
)
