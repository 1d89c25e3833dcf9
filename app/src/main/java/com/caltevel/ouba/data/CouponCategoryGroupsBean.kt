package com.caltevel.ouba.data

/**
 * A coupon category group: one tab of the coupon centre.
 */
data class CouponCategoryGroupsBean(
    val categoryGroupId: String,
    val categoryGroupName: String
)
