/*
 * Bundles an active flag, day, hour and status text with coupons held in a ListBean.
 */
package com.caltevel.ouba.data

data class DiscountCenterTimeBean(
        val active: Boolean,
        val coupons: ListBean<CouponsBean>,
        val day: String,
        val hour: String,
        val statusDesc: String
)
