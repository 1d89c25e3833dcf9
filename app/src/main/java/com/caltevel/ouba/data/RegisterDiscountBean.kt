/*
 * Pairs a required id with a coupon list that may be null.
 */
package com.caltevel.ouba.data

data class RegisterDiscountBean(
    val shopCouponDtoList: List<CouponsDtoBean>?,
    val id: String
)
