/*
 * Binds time-limited coupons into list rows and handles taps on each row's status button. convert
 * styles the amount by promotion type and picks the background and button state from
 * couponShowStatus. A tap sends a user who is not logged in to login. Otherwise status "1" posts a
 * claim request in the host activity's lifecycleScope, and statuses "3" and "4" open the usage
 * screen. A successful claim writes the server's fields back into the same CouponsBean and redraws
 * the list, so the next bind shows the new state.
 */
package com.caltevel.ouba.module.discount

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CouponsBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DiscountCenterTimeAdapter : BaseQuickAdapter<CouponsBean, BaseViewHolder>,
    LoadMoreModule {

    /**
     * Host activity, used for colors, starting activities and the coroutine scope, which ties this
     * adapter to that screen.
     */
    private var mCxt: DiscountCenterActivity

    /**
     * Starts with no data; the activity fills it later through setNewData.
     */
    constructor(context: DiscountCenterActivity, layoutResId: Int) : super(layoutResId, null) {
        mCxt = context

    }

    override fun convert(helper: BaseViewHolder, item: CouponsBean) {
        val couponStatusButton = helper.getView<TextView>(R.id.couponStatusButton)
        // Reset on each bind because a recycled row may still have the grey color set for status
        // "2".
        couponStatusButton.setTextColor(mCxt.getResources().getColor(R.color.colorStart))
        // Default text; status "2" below overrides it.
        couponStatusButton.text = item.couponStatusButtonText
        helper.setText(R.id.couponShowName, item.couponDto.couponShowName)
        val promotionType = item.couponDto.promotionType
        // Types "1" and "2" show a money amount with the leading symbol shrunk; for amount "10"
        // the text is "￥10" and the span [0,1) draws the symbol at 40% size.
        if (promotionType == "1" || promotionType == "2") {
            val style = SpannableString("￥" + item.couponPromotionMoneyShow)
            style.setSpan(
                RelativeSizeSpan(0.4f),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            helper.setText(R.id.couponPromotionMoneyShow, style)
                .setVisible(R.id.couponPromotionShowText, true)
                .setText(R.id.couponPromotionShowText, item.couponPromotionShowText)
        } else {
            // Other types show a discount rate with the trailing character shrunk; for "8.5" the
            // text has length 4 and the span [3,4) covers the suffix.
            val style =
                SpannableString(item.couponPromotionMoneyShow + "折")
            style.setSpan(
                RelativeSizeSpan(0.4f),
                style.length - 1,
                style.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            helper.setText(R.id.couponPromotionMoneyShow, style)
                .setVisible(R.id.couponPromotionShowText, false)
        }
        // Both branches set visibility so a recycled row does not keep the previous item's state.
        if (item.couponDto.couponOrderLimitType == "2") {
            helper.setVisible(R.id.couponOrderLimitType, true)
        } else {
            helper.setVisible(R.id.couponOrderLimitType, false)
        }
        val rl = helper.getView<View>(R.id.rl)
        // Statuses outside "0" to "5" leave whatever background the recycled row already had.
        when (item.couponShowStatus) {
            "0" -> rl.setBackgroundResource(R.mipmap.bg_discount_time_1)
            "1" -> rl.setBackgroundResource(R.mipmap.bg_discount_time_1)
            "2" -> {
                // An ended claim also replaces the server button text and greys the button.
                rl.setBackgroundResource(R.mipmap.bg_discount_time_2)
                couponStatusButton.text = "领取结束"
                couponStatusButton.setTextColor(mCxt.getResources().getColor(R.color.colorDivider1))
            }
            "3" -> rl.setBackgroundResource(R.mipmap.bg_discount_time_3)
            "4" -> rl.setBackgroundResource(R.mipmap.bg_discount_time_4)
            "5" -> rl.setBackgroundResource(R.mipmap.bg_discount_time_4)
        }
        // Set on each bind, replacing the previous listener, so a tap always acts on the item now
        // bound.
        helper.getView<View>(R.id.couponStatusButton).setOnClickListener {
            // Without login no request is sent; the user is only prompted and sent to login.
            if (!OuBaApplication.instance.isLogin()){
              ToastUtils.show("请先登录")
                mCxt!!.startActivity(Intent(mCxt,LoginActivity::class.java))
                return@setOnClickListener            }
            // Only statuses "1", "3" and "4" react to a tap; any other status does nothing.
            when (item.couponShowStatus) {
                // Claim the coupon, then refresh the item from the server's answer
                "1" -> mCxt!!.lifecycleScope.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                    CoroutineExceptionHandler {
                    // Any exception thrown in the claim block, including from the request, is only
                    // printed and does not reach the UI.
                    override   fun handleException(context: CoroutineContext, exception: Throwable) {
                        exception.printStackTrace()
                    }

                }){
                    // JSON body for the claim, with the coupon id taken from the tapped item.
                    val map = HashMap<String,String>()
                    map["actType"] = "1"
                    map["couponId"] = item.couponId
                    map["getSourceType"] = "1"
                    Logger.i(map.toString())

                    val body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(map)
                    )
                    // await suspends the coroutine until the response arrives; the JWT comes from
                    // the application's stored token info.
                    var bean =  Api.getInstance().service.takeDiscountAsync(body,OuBaApplication.instance.getTokenInfo()!!.jwtToken!!).await()
                    if (bean.success){
                        // Updates the bound item in place, so the list shows the new state without
                        // reloading.
                        item.couponStatusButtonText = bean.data!!.couponStatusButtonText
                        item.couponShowStatus = bean.data!!.couponShowStatus
                        item.couponStatusShowText = bean.data!!.couponStatusShowText
                        item.couponId = bean.data!!.couponId
                        item.couponNo = bean.data!!.couponNo
                        // After a claim, status "4" counts as success; any other status is
                        // reported as a missed coupon.
                        if(item.couponShowStatus.equals("4")){
                            ToastUtils.show("领取成功")
                        }
                        else{
                            ToastUtils.show("很遗憾，未抢到优惠券")
                        }
                        // Redraws every row rather than only the changed one.
                        notifyDataSetChanged()
                    }else{
                        // On a failed response only the server's message is shown and the item
                        // keeps its values.
                        ToastUtils.show(bean.message)

                    }

                }
                "3", "4" -> mCxt!!.startActivity(
                    Intent(mCxt, DiscountUseActivity::class.java).putExtra(
                        "couponId",
                        item.couponId
                    )
                )
            }
        }
    }

}
