/*
 * Loads the order through the presenter in onResume. getOrderDetailSuccess then fills every field,
 * stores the order and builds the goods adapter, whose click listeners read order back. initButton
 * maps the status to one action, and each irreversible one goes through confirm first.
 * Confirm-receipt and delete post REFRESH_SHOP on RxBus so the order tabs recount; receipt then
 * reloads this screen, while delete closes it.
 */
package com.caltevel.ouba.module.order

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.OrderBean
import com.caltevel.ouba.data.OrderDetailBean
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import kotlin.jvm.internal.Ref

/**
 * Detail of one shop order (extras orderNo, userId): address, goods with their rate and
 * after-sale buttons, amounts, and the pay / delete / confirm-receipt action of the order status.
 */
class OrderDetailActivity : MVPActivity<OrderDetailContract.Presenter>(), OrderDetailContract.View {

    /**
     * The order shown, read by the item click listeners for its status.
     */
    lateinit var order: OrderBean

    override fun createPresenter(): OrderDetailContract.Presenter = OrderDetailPresenter(this)

    override fun layoutContentId(): Int = R.layout.activity_order_detail

    override fun initView() {
        titleBar.setTitle("订单详情")
        // Only the layout manager is set here; a new adapter replaces the old one on each load.
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    // Reloads on every return, e.g. after rating an item or applying for after-sale.
    override fun onResume() {
        super.onResume()
        // Missing extras are sent as empty strings.
        mPresenter.getOrderDetail(intent.getStringExtra("orderNo") ?: "", intent.getStringExtra("userId") ?: "")
    }

    override fun getOrderDetailSuccess(orderDetailBean: OrderDetailBean) {
        // Assigned before the adapter below is built, because its item listeners read
        // order.orderStatus and an unset lateinit would throw.
        order = orderDetailBean.order
        findViewById<TextView>(R.id.tv_orderStatusDesc).text = order.orderStatusDesc
        // Name and phone are joined with two spaces.
        findViewById<TextView>(R.id.tv_shippingName).text = "${order.shippingName}  ${order.shippingPhone}"
        // Null parts are dropped: province "A", city "B", county null and address "C" show "ABC".
        findViewById<TextView>(R.id.tv_address).text =
            "${order.provinceName ?: ""}${order.cityName ?: ""}${order.countyName ?: ""}${order.shippingAddress ?: ""}"
        findViewById<TextView>(R.id.tv_storeName).text = order.storeName
        findViewById<TextView>(R.id.tv_storeName).setOnClickListener {
            // Opens the bundled web page for the store, passing storeId in the route after "#".
            WebViewActivity.start(
                this,
                "title",
                "file:///android_asset/www/index.html#/pages/store/storeIndex?storeId=${order.storeId}"
            )
        }
        // The adapter takes the order wrapped in a Ref.ObjectRef; element is set once per load.
        val orderRef = Ref.ObjectRef<OrderBean>()
        orderRef.element = order
        // toMutableList hands the adapter a new mutable list built from the details.
        findViewById<RecyclerView>(R.id.rv_goods).adapter = OrderDetailItemAdapter(
            this, orderDetailBean, orderRef, R.layout.item_order_detail_goods,
            orderDetailBean.orderDetails.toMutableList()
        )
        findViewById<TextView>(R.id.tv_goodsAmount).text = "￥" + StringUtils.moneyFormat(order.goodsAmount)
        findViewById<TextView>(R.id.tv_shippingAmount).text = "￥" + StringUtils.moneyFormat(order.shippingAmount)
        // The promotion is a deduction, so it is shown with a leading minus.
        findViewById<TextView>(R.id.tv_promotionAmount).text =
            "-￥" + StringUtils.moneyFormat(order.promotionAmount)
        findViewById<TextView>(R.id.tv_payAmount).text = "￥" + StringUtils.moneyFormat(order.payAmount)
        findViewById<TextView>(R.id.tv_orderNo).text = order.orderNo
        findViewById<TextView>(R.id.tv_orderTime).text = StringUtils.timeFormat(order.orderTime)
        findViewById<TextView>(R.id.tv_payMethod).text = order.payMethodDesc
        findViewById<TextView>(R.id.tv_payTime).text = StringUtils.timeFormat(order.payTime)
        // A null or empty tracking number shows dashes; otherwise the text is the logistics name
        // (empty if null), a space and the number.
        findViewById<TextView>(R.id.tv_logistics).text =
            if (order.trackingNo.isNullOrEmpty()) "————" else "${order.logisticsName ?: ""} ${order.trackingNo}"
        initButton(order)
    }

    private fun initButton(order: OrderBean) {
        val button = findViewById<Button>(R.id.btn_action)
        // Made visible first because an earlier load may have hidden it; each reload decides
        // again.
        button.visibility = View.VISIBLE
        // Status "1" is pay, "2" is delete, "3" and "4" are confirm receipt, and any other status
        // hides the button.
        when (order.orderStatus) {
            "1" -> {
                button.text = "立即付款"
                button.setOnClickListener {
                    startActivity(
                        Intent(this, PrePayActivity::class.java)
                            .putExtra("nos", order.orderNo).putExtra("userId", order.userId)
                    )
                    // The detail screen closes once the pay screen opens.
                    finish()
                }
            }
            "2" -> {
                button.text = "删除订单"
                button.setOnClickListener {
                    confirm("删除订单", "删除订单后无法撤销，是否确认删除订单？") { mPresenter.delOrder(order.orderNo) }
                }
            }
            "3", "4" -> {
                button.text = "确认收货"
                // Status "3" warns that the seller has not shipped yet; "4" only says that receipt
                // cannot be undone.
                val content = if (order.orderStatus == "3") "卖家还没有发货，是否确认收货？" else "确认收货后无法撤销，是否确认收货？"
                button.setOnClickListener {
                    confirm("确认收货", content) { mPresenter.receiveOrder(order.orderNo) }
                }
            }
            else -> button.visibility = View.GONE
        }
        // Only the order's owner acts on it.
        if (OuBaApplication.getInstance().tokenInfo.userId != intent.getStringExtra("userId")) {
            // This runs after the when, so it overrides every branch above, the pay button
            // included.
            button.visibility = View.GONE
        }
    }

    /**
     * action runs only on 确定, before the dialog is dismissed; 取消 just closes the dialog.
     */
    private fun confirm(title: String, content: String, action: () -> Unit) {
        CommonDialog.Builder(this)
            .setTitle(title)
            .setContent(content)
            .setConfirmText("确定")
            .setCancelText("取消")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    action()
                    dialog.dismiss()
                }
            })
            .create()
            .show()
    }

    override fun receiveOrderSuccess() {
        ToastUtils.show("确认收货")
        // OrderTypeFragment listens for this string and recounts its tabs.
        RxBus.getInstance().post("REFRESH_SHOP")
        // Reloads with the same extras as onResume, so the new status and button show.
        mPresenter.getOrderDetail(intent.getStringExtra("orderNo") ?: "", intent.getStringExtra("userId") ?: "")
    }

    override fun delSuccess() {
        // The presenter shows "删除成功"; it stays up for 2 s before the lists reload.
        Handler().postDelayed({
            dismissMessageLoading()
            // The lists recount only after the delay, and then this screen closes.
            RxBus.getInstance().post("REFRESH_SHOP")
            finish()
        }, 2000)
    }
}
