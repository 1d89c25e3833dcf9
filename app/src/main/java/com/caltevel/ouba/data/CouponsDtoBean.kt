/*
 * Holds read-only coupon details: the usage time window, type and limit codes with descriptions,
 * names and promotion text.
 */
package com.caltevel.ouba.data

/**
 * Only promotionGoodsInfo and couponTag are nullable, so callers must handle their absence.
 */
data class CouponsDtoBean(val promotionGoodsInfo: List<PromotionGoodsInfoBean>?,val couponUsedTimeStart: String, val couponUsedTimeEnd: String, val promotionType: String, val couponOrderLimitType: String, val couponOrderLimitTypeDesc: String, val id: String, val couponType: String, val couponTypeDesc: String, val couponName: String, val couponShowName: String, val couponTag: String?, val promotionTypeDesc: String, val status:String, val couponPromotionMoneyShow:String,val couponPromotionShowText:String) {

}
