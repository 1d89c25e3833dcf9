/*
 * Click handler for one coupon row of DiscountCenterAdapter, which works through the adapter's
 * fragment for navigation and coroutine scope. Logged-out users get a toast and the login screen.
 * A coupon with show status "1" is claimed with a JSON request, and the response's fields
 * overwrite the same CouponsBean the adapter displays before the whole list is redrawn. Statuses
 * "3" and "4" open DiscountUseActivity with the coupon id, and any other status does nothing.
 */
package com.caltevel.ouba.module.discount

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.CouponsBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class CouponClickListener(private val adapter: DiscountCenterAdapter, private val item: CouponsBean) :
    View.OnClickListener {

    override fun onClick(v: View) {
        if (!OuBaApplication.instance.isLogin()) {
            ToastUtils.show("请先登录")
            adapter.fragment.startActivity(Intent(adapter.fragment.requireContext(), LoginActivity::class.java))
            return
        }
        when (item.couponShowStatus) {
            "1" -> {
                // Failures in this block reach CoroutineErrorHandler, which only prints them, so
                // the user sees no toast; this includes the non-null assertions on the token and
                // the response data.
                adapter.fragment.lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) {
                    val params: MutableMap<String, Any?> = HashMap<String, Any?>()
                    params["actType"] = "1"
                    params["couponId"] = item.couponId
                    params["getSourceType"] = "1"
                    Logger.i(params.toString())
                    val body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(params)
                    )
                    val result = Api.instance.service.takeDiscountAsync(body, OuBaApplication.instance.tokenInfo.jwtToken!!).await()
                    if (result.success) {
                        // The item is changed in place, so the adapter's list shows the new status
                        // without a reload; the claimed coupon's id and number replace the old
                        // ones.
                        item.couponStatusButtonText = result.data!!.couponStatusButtonText
                        item.couponShowStatus = result.data!!.couponShowStatus
                        item.couponStatusShowText = result.data!!.couponStatusShowText
                        item.couponId = result.data!!.couponId
                        item.couponNo = result.data!!.couponNo
                        // Only a returned status of "4" counts as claimed; a successful call with
                        // any other status tells the user the coupon was missed.
                        if (item.couponShowStatus == "4")
                            ToastUtils.show("领取成功")
                        else ToastUtils.show("很遗憾，未抢到优惠券")
                        adapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.show(result.message)
                    }
                }
            }
            "3" -> {
                adapter.fragment.startActivity(
                    Intent(
                        adapter.fragment.requireContext(),
                        DiscountUseActivity::class.java
                    ).putExtra("couponId", item.couponId)
                )
            }
            "4" -> {
                adapter.fragment.startActivity(
                    Intent(
                        adapter.fragment.requireContext(),
                        DiscountUseActivity::class.java
                    ).putExtra("couponId", item.couponId)
                )
            }
        }
    }
}
