/*
 * Shows a travel order with its refund terms and lets the user cancel it with a chosen reason.
 * initView reads the order kind and number from the intent, and onCreate asks the presenter for
 * the order details. getOrderDetailsSuccess fills the views and wires the buttons; for statuses 2
 * and 3 it also requests the refund quote that getRefundSuccess renders. The type field picks the
 * route (1) or guide (2) presenter call at every step, and cancelOrderSuccess closes the screens
 * after a cancel.
 */
package com.caltevel.ouba.module.order.travel

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View

import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.data.TravelRefundBean
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_travel_cancel.*

/**
 * 取消旅游订单
 */
class TravelCancelActivity : MVPActivity<TravelCancelContract.Presenter>(), TravelCancelContract.View {
    // Set only in getOrderDetailsSuccess; getRefundSuccess and the cancel dialog read it, which
    // works because both run only after the details have arrived.
    private lateinit var orderBean: TravelOrderBean
    private lateinit var orderNo: String
    // Order kind from the intent: 1 uses the route calls and 2 the guide calls; any other value
    // makes every type switch fall through, so nothing is requested.
    var type: Int = 0

    override fun createPresenter(): TravelCancelContract.Presenter {
        return TravelCancelPresenter(this)
    }

    override fun initView() {
        type = intent.getIntExtra("type", 0)

        orderNo = intent.getStringExtra("orderNo")

        titleBar.title = "取消订单"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Relies on type having been read from the intent in initView beforehand; with the default
        // 0, no details request is made.
        when (type) {
            1 -> mPresenter.getRouterOrderDetails(intent.getStringExtra("userId"), intent.getStringExtra("orderNo"))
            2 -> mPresenter.getGuideOrderDetails(intent.getStringExtra("userId"), intent.getStringExtra("orderNo"))
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_travel_cancel
    }

    override fun cancelOrderSuccess() {
        // After a 2000 ms delay, the loading indicator is dismissed, TravelDetailActivity is
        // popped, a REFRESH_TRAVEL event goes out on RxBus and this screen finishes.
        Handler().postDelayed({
            dismissMessageLoading()

            ActivityManager.popClass(TravelDetailActivity::class.java)
            RxBus.getInstance().post("REFRESH_TRAVEL")
            finish()
        }, 2000)
    }

    @SuppressLint("SetTextI18n")
    override fun getRefundSuccess(travelRefundBean: TravelRefundBean) {
        tv_orderStatusDesc.text = "退款金额 ￥${StringUtils.moneyFormat(travelRefundBean.refundAmount)}"
        // Status 2 gets only the full-refund notice. Status 3 also shows the refund block: the
        // paid amount, the deduction from countTravelRefund, the matched rule's day range and
        // percentage, and the refund.
        when (orderBean.orderStatus) {
            "2" -> {
                tv_desc.text = "商家确认前，免责取消全额退款"
            }
            "3" -> {
                tv_desc.text = "退款金额根据相应产品退订规则计算得出"

                cl_refund.visibility = View.VISIBLE

                tv_payAmount.text = "￥${StringUtils.moneyFormat(travelRefundBean.payAmount)}"
                tv_scale.text = "-￥${StringUtils.countTravelRefund(travelRefundBean.payAmount, travelRefundBean.refundAmount)}"
                tv_scale_rule.text = "（出行前${travelRefundBean.refundRule?.dayStart}天-${travelRefundBean.refundRule?.dayEnd}天）${travelRefundBean.refundRule?.scale}%"
                tv_refund.text = "￥${StringUtils.moneyFormat(travelRefundBean.refundAmount)}"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getOrderDetailsSuccess(orderBean: TravelOrderBean) {
        this.orderBean = orderBean

        cl_goods.setOnClickListener {
            // Deep link into the bundled web pages: type 1 opens good?goodId=routeGoodsId,
            // otherwise guideGood?goodsId=guideGoodsId, both followed by &storeId; e.g. route 12
            // in store 5 gives .../pages/travel/good?goodId=12&storeId=5.
            val url = "file:///android_asset/www/index.html#/pages/travel/"
            val url1 = "good?goodId=${orderBean.routeGoodsId}"
            val url2 = "guideGood?goodsId=${orderBean.guideGoodsId}"
            val url3 = "&storeId=${orderBean.storeId}"

            WebViewActivity.Companion.start(this@TravelCancelActivity, "", if (type == 1) url + url1 + url3 else url + url2 + url3)
        }

        tv_goodsName.text = orderBean.serviceName ?: orderBean.goodsName

        when (type) {
            1 -> {
                tv_setMealName.text = "${StringUtils.timeFormatDay(orderBean.depDate)}出发 ${StringUtils.timeFormatDay(orderBean.retDate)}返程"
                tv_meal.text = "${orderBean.depCityName}出发"
                tv_inboundStationInfo.text = orderBean.routeName
                tv_member.text = "${orderBean.adultNum}成人 ${orderBean.childrenNum}儿童"
                tv_roomNum.text = "${orderBean.roomNum}间房"
                tv_inboundTypeDesc.text = orderBean.inboundStationInfoObj?.inboundTypeDesc
            }
            2 -> {
                // Service types 3 and 4 hide the days row; other guide orders reuse tv_member to
                // show the number of days.
                if (orderBean.serviceType == "3" || orderBean.serviceType == "4") {
                    tv_days.visibility = View.GONE
                    tv_member.visibility = View.GONE
                } else {
                    tv_days.text = "游玩天数"
                    tv_member.text = "${orderBean.days}天"
                }

                tv_meal.text = "已选服务"
                // The quoted meal name plus each present option, joined by +; e.g. meal A with
                // language B and no car type gives “A”+“B”.
                var str = "“${orderBean.setMealName}”"

                if (orderBean.setMealInfoObj.languageName != null)
                    str += "+“${orderBean.setMealInfoObj.languageName}”"

                if (orderBean.setMealInfoObj.carTypeDesc != null)
                    str += "+“${orderBean.setMealInfoObj.carTypeDesc}”"

                tv_inboundStationInfo.text = str

                // Guide orders relabel the room row as the demand remark and show the fixed none
                // text when orderDesc is null.
                tv_orderDesc.text = "需求备注"
                tv_roomNum.text = orderBean.orderDesc ?: "无"
                tv_setMealName.text = StringUtils.timeFormatDay(orderBean.depDate)

                tv_inbound.visibility = View.GONE
                tv_inboundTypeDesc.visibility = View.GONE
            }
        }

        // 订单状态为 2 或 3 时查询退款信息
        if (orderBean.orderStatus == "3" || orderBean.orderStatus == "2") {
            // The refund reply is handled by getRefundSuccess, which needs orderBean to be
            // assigned above.
            when (type) {
                1 -> mPresenter.getRouterRefund(intent.getStringExtra("orderNo"))
                2 -> mPresenter.getGuideRefund(intent.getStringExtra("orderNo"))
            }
        }

        // Only the other reason needs free text, so the input is shown just while rb4 is checked.
        rb4.setOnCheckedChangeListener { buttonView, isChecked ->
            et_cause.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        btn_no.setOnClickListener {
            finish()
        }

        btn_cancel.setOnClickListener {
            // -1 means no reason is selected; in that case only a toast is shown and no dialog
            // opens.
            if (rg.checkedRadioButtonId != -1) {
                CommonDialog.Builder(this)
                        .setTitle("确定取消订单？")
                        .setContent("取消订单后无法撤销，确定要取消订单吗？")
                        .setCancelText("我再想想")
                        .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()

                                val params = HashMap<String, String>()
                                params["orderNo"] = orderBean.orderNo
                                params["version"] = orderBean.version

                                when (rg.checkedRadioButtonId) {
                                    R.id.rb1 -> params["cancelCause"] = "计划有变，去不了"
                                    R.id.rb2 -> params["cancelCause"] = "信息填写错误，重新写"
                                    R.id.rb3 -> params["cancelCause"] = "重新预订"
                                    // An empty or blank custom reason falls back to the fixed
                                    // other text.
                                    R.id.rb4 -> params["cancelCause"] = if (TextUtils.isEmpty(et_cause.text.toString().trim())) "其他" else et_cause.text.toString().trim()
                                }

                                // Success comes back through cancelOrderSuccess.
                                when (type) {
                                    1 -> mPresenter.cancelRouterOrderDetails(params)
                                    2 -> mPresenter.cancelGuideOrderDetails(params)
                                }
                            }
                        })
                        .create()
                        .show()
            } else {
                ToastUtils.show("请选择退款原因")
            }
        }
    }
}
