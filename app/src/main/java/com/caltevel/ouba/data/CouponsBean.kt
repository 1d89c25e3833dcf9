/*
 * Bundles an expiry flag, a nested CouponsDtoBean and display strings for one coupon; only
 * couponNo and couponStatusShowText may be null.
 */
package com.caltevel.ouba.data

data class CouponsBean(val willExpire: Boolean, val couponDto: CouponsDtoBean, var couponId:String,  var couponNo:String?, var couponShowStatus:String,var couponStatusShowText:String?,var couponStatusButtonText:String,var couponPromotionMoneyShow:String,var couponPromotionShowText:String) {

}
