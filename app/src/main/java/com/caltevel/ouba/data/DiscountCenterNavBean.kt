/*
 * Pairs a list of coupon category groups with a coupon count; neither may be null.
 */
package com.caltevel.ouba.data

data class DiscountCenterNavBean(
        val couponCategoryGroups: List<CouponCategoryGroupsBean>,
        val couponNum: Int
)
