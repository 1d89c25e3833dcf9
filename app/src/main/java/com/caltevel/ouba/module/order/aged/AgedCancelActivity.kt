/*
 * Lets a user cancel an order of one of two kinds, chosen by the integer type extra: 1 for a house
 * order and 2 for a reserve order. On creation it asks the presenter for that order's details, and
 * the matching success callback fills the screen and stores the order version. Cancelling needs a
 * checked reason and a confirmation in a dialog. It then sends a map with the order number,
 * version and reason to the presenter's cancel call for that type. On success it posts a refresh
 * event after a delay and closes.
 */
package com.caltevel.ouba.module.order.aged

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.AgedOrderDetailBean
import com.caltevel.ouba.data.ReserveRecordDtoList
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_aged_cancel.*

import java.util.HashMap

class AgedCancelActivity : MVPActivity<AgedCancelContract.Presenter>(), AgedCancelContract.View {

    /**
     * Order kind taken from the intent: 1 and 2 select the house or reserve branches, and any
     * other value, including the default 0, loads nothing and sends no cancel request.
     */
    private var type: Int = 0

    private lateinit var orderNo: String

    /**
     * Set only by the details callbacks; the confirm handler checks it before reading.
     */
    private lateinit var version : String

    override fun createPresenter(): AgedCancelContract.Presenter {
        return AgedCancelPresenter(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        type = intent.getIntExtra("type", 0)
        orderNo = intent.getStringExtra("orderNo")
        titleBar.setTitle("取消订单")
        // The free-text reason field is visible only while the fourth option is checked.
        rb4.setOnCheckedChangeListener { _, b -> et_cause.visibility = if (b) View.VISIBLE else View.GONE }
        btn_no.setOnClickListener { finish() }
        btn_cancel.setOnClickListener {
            // -1 means no radio button in the group is checked, so the confirmation dialog is
            // shown only after a reason is picked.
            if (rg.checkedRadioButtonId == -1) {
                ToastUtils.show("请选择退款原因")
                return@setOnClickListener
            }
            showDelDialog()
        }
    }

    private fun showDelDialog() {

        val dialog = Dialog(this, R.style.Theme_Dialog)
        val rootView = LayoutInflater.from(this).inflate(R.layout.dialog_family_add, null)
        rootView.findViewById<TextView>(R.id.title).text = "确定取消订单？"
        rootView.findViewById<TextView>(R.id.btn_1).text = "确认"
        rootView.findViewById<TextView>(R.id.btn_2).text = "我再想想"
        rootView.findViewById<TextView>(R.id.message).text = "确定要取消订单吗？"

        rootView.findViewById<Button>(R.id.btn_1).setOnClickListener {
            dialog.dismiss()
            if (!::version.isInitialized) {
                ToastUtils.show("订单信息未加载")
                return@setOnClickListener
            }
            // cancelCause and cancelReason always carry the same text; for the fourth option it is
            // the trimmed free text, which may be empty.
            val map = HashMap<String, String>()
            map["orderNo"] = orderNo
            map["version"] = version
            when (rg.checkedRadioButtonId) {
                R.id.rb1 -> {
                    map["cancelCause"] = "计划有变，去不了"
                    map["cancelReason"] = "计划有变，去不了"
                }
                R.id.rb2 -> {
                    map["cancelCause"] = "信息填写错误，重新写"
                    map["cancelReason"] = "信息填写错误，重新写"
                }
                R.id.rb3 -> {
                    map["cancelCause"] = "重新预订"
                    map["cancelReason"] = "重新预订"
                }
                R.id.rb4 -> {
                    map["cancelCause"] = et_cause.text.trim().toString()
                    map["cancelReason"] = et_cause.text.trim().toString()
                }
            }
            // The same map goes to whichever presenter cancel call matches type.
            when (type) {
                1 -> mPresenter.cancelHouseOrderDetails(map)
                2 -> mPresenter.cancelReserveOrderDetails(map)
            }
        }
        rootView.findViewById<Button>(R.id.btn_2).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(rootView)
        dialog.show()
    }

    override fun layoutContentId() = R.layout.activity_aged_cancel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // type must already hold the intent value here. With 0 no details request is made, so
        // version stays unset and confirming only shows the not-loaded toast.
        when (type) {
            1 -> mPresenter.getHouseOrderDetails(intent.getStringExtra("userId"), intent.getStringExtra("orderNo"))
            2 -> {
                mPresenter.getReserveOrderDetails(intent.getStringExtra("userId"), intent.getStringExtra("orderNo"))
                cl_refund.visibility = View.GONE
            }
        }
    }

    /**
     * Waits 2000 ms through a Handler on the calling thread's looper. It then dismisses the
     * loading message, posts the REFRESH_AGED event on RxBus and finishes.
     */
    override fun cancelOrderSuccess() {
        Handler().postDelayed({
            dismissMessageLoading()
            RxBus.getInstance().post("REFRESH_AGED")
            finish()
        }, 2000)
    }

    @SuppressLint("SetTextI18n")
    override fun getHouseOrderDetailsSuccess(orderBean: AgedOrderDetailBean) {
        version = orderBean.version
        // Order status "1" hides the refund section, as type 2 does in onCreate.
        if (orderBean.orderStatus == "1") cl_refund.visibility = View.GONE
        // Opens a bundled asset page, passing the order's baseId, houseNo and storeId in the query
        // of the hash route.
        cl_goods.setOnClickListener { WebViewActivity.start(this, "", "file:///android_asset/www/index.html#/pages/aged/layoutInfo?baseId=${orderBean.baseId}&houseNo=${orderBean.houseNo}&storeId=${orderBean.storeId}") }
        tv_goodsName.text = orderBean.storeName
        tv_reserveTypeDesc.text = orderBean.reserveTypeDesc
        // Keeps the first ten characters, so a date-time string shows only its date; the value
        // needs at least ten characters or substring throws.
        tv_possStartDate.text = orderBean.possStartDate.substring(0, 10)
        tv_possEndDate.text = orderBean.possEndDate.substring(0, 10)
        tv_payAmount.text = "实付 ¥ ${StringUtils.moneyFormat(orderBean.payAmount)}"

        tv_houseName.text = orderBean.houseName
        tv_setMealName.text = orderBean.setMealName
        tv_reserveCnt.text = orderBean.reserveCnt

        // Reserve type "2" labels the amount as a reservation total, and any other value labels it
        // as a deposit; the amount is formatted the same way in both cases.
        if (orderBean.reserveType == "2") {
            tv_payDesc.text = "预订总额"
            tv_payAmount.text = "￥${StringUtils.moneyFormat(orderBean.payAmount)}"
        } else {
            tv_payDesc.text = "预订订金"
            tv_payAmount.text = "￥${StringUtils.moneyFormat(orderBean.payAmount)}"
        }
        // The refund shown is the full paid amount.
        tv_refund.text = "￥${StringUtils.moneyFormat(orderBean.payAmount)}"
    }

    override fun getReserveOrderDetailsSuccess(orderBean: ReserveRecordDtoList) {
        version = orderBean.version
        cl_goods.setOnClickListener { WebViewActivity.start(this, "", "file:///android_asset/www/index.html#/pages/aged/layoutInfo?baseId=${orderBean.baseId}&houseNo=${orderBean.houseNo}&storeId=${orderBean.storeId}") }
        // The reserve layout reuses the house widgets: the order group is hidden, the type line
        // shows the store address, and the count line shows the first ten characters of the
        // viewing date.
        group_order.visibility = View.GONE
        tv_goodsName.text = orderBean.storeName
        tv_address.text = "地址"
        tv_reserveTypeDesc.text = orderBean.storeAddress
        tv_house.text = "预约看房日期"
        tv_reserveCnt.text = orderBean.reserveDate.substring(0, 10)
    }
}
