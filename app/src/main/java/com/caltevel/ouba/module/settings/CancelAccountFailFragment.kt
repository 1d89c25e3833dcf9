/*
 * Shows why account cancellation failed, choosing a cause, an explanation and a tap target from
 * the failedType navigation argument. initView reads the arguments through navArgs, fills tv_cause
 * and tv_desc, and wires the ll_cause row to the screen that resolves that cause: orders, settings
 * or a local web page. Type "3" clears the row's listener instead. Any other value, including the
 * empty default, leaves the layout unchanged and sets no listener.
 */
package com.caltevel.ouba.module.settings

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.navArgs
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.module.order.OrderActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.widget.MediumBoldTextView

class CancelAccountFailFragment : BaseFragment() {
    val args: CancelAccountFailFragmentArgs by navArgs()

    override fun layoutContentId(): Int {
        return R.layout.fragment_cancel_fail
    }

    override fun initView() {
        // Types are matched as strings, so the sender must pass "1" to "4" exactly; for example,
        // "01" matches no branch.
        when (args.failedType) {
            //1未完结的交易/服务/售后订单
            "1" -> {
                requireView().findViewById<MediumBoldTextView>(R.id.tv_cause)
                    .text = "存在未完结的交易/服务/售后订单"
                requireView().findViewById<TextView>(R.id.tv_desc)
                    .text = "请先处理好相关订单至完结状态，再申请账号注销。"
                // Tapping the cause row starts OrderActivity, where the unfinished orders named in
                // the text can be handled.
                requireView().findViewById<LinearLayout>(R.id.ll_cause).setOnClickListener {
                    startActivity(Intent(requireContext(), OrderActivity::class.java))
                }
            }

            //2未解绑的第三方关联账号
            "2" -> {
                requireView().findViewById<MediumBoldTextView>(R.id.tv_cause)
                    .text = "存在未解绑的第三方关联账号"
                requireView().findViewById<TextView>(R.id.tv_desc)
                    .text = "请先解除偶爸账号与微信/支付宝的授权登录绑定关系，再申请账号注销。"
                requireView().findViewById<LinearLayout>(R.id.ll_cause).setOnClickListener {
                    startActivity(Intent(requireContext(), SettingsActivity::class.java))
                }
            }

            //3账号下存在尚未注销的店铺
            "3" -> {
                requireView().findViewById<MediumBoldTextView>(R.id.tv_cause)
                    .text = "账号下存在尚未注销的店铺"
                requireView().findViewById<TextView>(R.id.tv_desc)
                    .text = "请先前往偶爸商家中心完成店铺注销后，再申请偶爸账号注销。"
                // This cause has no in-app destination, so any earlier listener on the row is
                // removed and tapping does nothing.
                requireView().findViewById<LinearLayout>(R.id.ll_cause).setOnClickListener(null)
            }
            //4存在未完结的活动或活动订单
            "4" -> {
                requireView().findViewById<MediumBoldTextView>(R.id.tv_cause)
                    .text = "存在未完结的活动或活动订单"
                requireView().findViewById<TextView>(R.id.tv_desc)
                    .text = "请下架所有发布的活动，并处理好相关活动订单至完结状态，再申请账号注销"
                requireView().findViewById<LinearLayout>(R.id.ll_cause).setOnClickListener {
                    // Opens a page bundled in the app's assets in WebViewActivity, passing an
                    // empty string as the first text argument.
                    WebViewActivity.start(requireContext(),"","file:///android_asset/www/index.html#/pages/activity/myWallet")
                }
            }

        }
    }

    override fun initData() {
    }
}
