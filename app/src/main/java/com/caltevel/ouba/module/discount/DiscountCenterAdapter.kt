/*
 * Binds one coupon row: its name and button text, a styled amount or discount rate, the
 * order-limit note, and up to three goods thumbnails. Coupon and goods clicks go to listener
 * objects created anew on each bind. The fragment is kept so those listeners can reach a context.
 */
package com.caltevel.ouba.module.discount

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CouponsBean

/**
 * Coupon rows of one coupon group: amount or rate, limits, the claim/use button and up to three
 * goods the coupon applies to.
 */
class DiscountCenterAdapter(val fragment: DiscountCenterFragment, layoutResId: Int) :
    BaseQuickAdapter<CouponsBean, BaseViewHolder>(layoutResId), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CouponsBean) {
        helper.setText(R.id.couponShowName, item.couponDto.couponShowName)
            .setText(R.id.couponStatusButton, item.couponStatusButtonText)
        val promotionType = item.couponDto.promotionType
        // Promotion types "1" and "2" are shown as money. Every other type is shown as a rate and
        // hides the extra promotion text.
        if (promotionType == "1" || promotionType == "2") {
            // Amount coupons: the leading "￥" is shrunk.
            val style = SpannableString("￥" + item.couponPromotionMoneyShow)
            // The span covers only index 0, the currency sign, drawn at 40 percent size; in "￥10",
            // the "10" stays full size.
            style.setSpan(RelativeSizeSpan(0.4f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.couponPromotionMoneyShow, style)
                .setVisible(R.id.couponPromotionShowText, true)
                .setText(R.id.couponPromotionShowText, item.couponPromotionShowText)
        } else {
            // Rate coupons: the trailing "折" is shrunk.
            val style = SpannableString(item.couponPromotionMoneyShow + "折")
            // Spans the last character, the appended "折"; for "8.5折" (length 4) that is index 3 to
            // 4.
            style.setSpan(RelativeSizeSpan(0.4f), style.length - 1, style.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.couponPromotionMoneyShow, style)
                .setVisible(R.id.couponPromotionShowText, false)
        }
        helper.setText(R.id.couponOrderLimitType, item.couponDto.couponOrderLimitTypeDesc)
            .setVisible(R.id.couponOrderLimitType, item.couponDto.couponOrderLimitType == "2")
        helper.getView<View>(R.id.couponStatusButton).setOnClickListener(CouponClickListener(this, item))

        // A null goods list counts as empty, which hides all three images.
        val goods = item.couponDto.promotionGoodsInfo ?: emptyList()
        val images = listOf(R.id.iv_goods1, R.id.iv_goods2, R.id.iv_goods3)
        images.forEachIndexed { index, id ->
            val image = helper.getView<ImageView>(id)
            // Rows are recycled, so each of the three images is made visible or gone on every
            // bind. For example, with two goods, iv_goods1 and iv_goods2 show and iv_goods3 is
            // hidden.
            if (index >= goods.size) {
                image.visibility = View.GONE
                return@forEachIndexed
            }
            val info = goods[index]
            image.visibility = View.VISIBLE
            Glide.with(context)
                .load("https://img.shop.example/" + info.coverPicture)
                .placeholder(R.mipmap.ouba_loading_img)
                .error(R.mipmap.ouba_loading_img)
                .centerCrop()
                .into(image)
            image.setOnClickListener(PromotionGoodsClickListener(info, this, helper))
        }
    }
}
