/*
 * Shows one or more unpaid orders, named by the comma-separated "nos" extra, and lets the user pay
 * them by Alipay, WeChat or a relative. onCreate asks the presenter for each order's details.
 * Every getOrderDetailsSuccess callback appends the order, adds to running totals, inflates a card
 * and starts the deadline countdown. The pay button either sends one family-pay message per order
 * or asks the presenter to pay all numbers at once, and payOrderSuccess hands the returned string
 * to the Alipay or WeChat SDK. A "PAY_SUCCESS" string on the RxBus leads to showPaySuccess, which
 * posts "REFRESH_SHOP" and closes the screen.
 */
package com.caltevel.ouba.module.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.OrderDetailBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.family.FamilyPayActivity
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pre_pay.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrePayActivity : MVPActivity<PrepayContract.Presenter>(), PrepayContract.View {
    override fun createPresenter(): PrepayContract.Presenter {
        return PrepayPresenter(this)
    }

    /**
     * The family-pay status is fetched again on every resume, but only when the signed-in user
     * owns the orders, so the label and isFamilyPayOpen follow changes made while another screen
     * was in front.
     */
    override fun onResume() {
        super.onResume()
        if (OuBaApplication.instance.tokenInfo.userId == intent.getStringExtra("userId")) {
            getMyFamilyPay()
        }
    }

    /**
     * Reads the user's family-pay setting on the IO scheduler and applies it on the main thread.
     * payStatus "1" marks it open and the label asks the user to pick a relative; anything else,
     * including null data, marks it closed and the label points to turning it on. Errors are only
     * logged.
     */
    private fun getMyFamilyPay() {
        Api.getInstance().service.run {
            getMyFamilyPay(OuBaApplication.instance.tokenInfo.jwtToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (it.success) {
                            if (it.data?.payStatus == "1") {
                                isFamilyPayOpen = true
                                tv_select.text = "选择帮我代付的亲友"
                            } else {
                                isFamilyPayOpen = false
                                tv_select.text = "前往开启亲友付"
                            }
                        } else {
                            ToastUtils.show(it.message)
                        }
                    }, Consumer {
                        it.message?.run { Logger.i(this) }
                    })
        }
    }


    /**
     * Family-pay rows are hidden when the viewer is not the orders' user. The RxBus subscription
     * is keyed to this activity so onDestroy can drop it. WeChat (payType "2") is preselected.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        if (OuBaApplication.instance.tokenInfo.userId != intent.getStringExtra("userId")) {
            ll_familyPay.visibility = View.GONE
            ll_family.visibility = View.GONE
        }
        rxBus = RxBus.getInstance()
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java,
                Consumer {
                    when (it) {
                        "PAY_SUCCESS" -> showPaySuccess()
                    }
                },
                Consumer {
                    Logger.e(it, it.message ?: "")
                }
        ))
        titleBar.setTitle("支付订单")
        cb_wechat.isSelected = true
        payType = "2"
        // Each payment row selects its own checkbox, clears the other two and sets payType to "1"
        // for Alipay, "2" for WeChat or "3" for family pay.
        ll_wechat.setOnClickListener {
            cb_wechat.isSelected = true
            cb_familyPay.isSelected = false
            cb_ali.isSelected = false
            payType = "2"
        }
        ll_ali.setOnClickListener {
            cb_ali.isSelected = true
            cb_familyPay.isSelected = false
            cb_wechat.isSelected = false
            payType = "1"
        }
        // Tapping tv_show hides it and reveals the Alipay row.
        tv_show.setOnClickListener {
            tv_show.visibility = View.GONE
            ll_ali.visibility = View.VISIBLE
        }
        ll_familyPay.setOnClickListener {
            cb_ali.isSelected = false
            cb_familyPay.isSelected = true
            cb_wechat.isSelected = false
            payType = "3"
        }
        // Opens the relative picker with request code 200, which onActivityResult checks. It
        // passes whether family pay is open and, once a relative was chosen, that relative's id.
        tv_select.setOnClickListener {
            startActivityForResult(
                    Intent(this, FamilyPayActivity::class.java).putExtra("title", "选择亲友").putExtra("isOpen", isFamilyPayOpen).putExtra("isSelect", true). apply {
                        if (toImId != null) {
                            putExtra("id", toImId)
                        }
                    }
                    , 200
            )
        }
    }

    private lateinit var rxBus: RxBus
    /**
     * Stays true until getMyFamilyPay answers; it decides which hint appears when family pay is
     * chosen without a relative.
     */
    private var isFamilyPayOpen = true
    /**
     * relId of the chosen relative, set in onActivityResult; while null, family pay only shows a
     * hint.
     */
    private var toImId: String? = null
    /**
     * Every order received so far; the pay button and sendFamilyPaySuccess read it at call time.
     */
    private var orderList = mutableListOf<OrderDetailBean>()
    private var sendPayCnt = 0 //家人代付时发送消息次数控制

    /**
     * Dropping the bus subscription and cancelling the timer stop callbacks from touching this
     * activity's views after it is gone.
     */
    override fun onDestroy() {
        rxBus.unSubscribe(this)
        timer?.run {
            timer!!.cancel()
            timer = null
        }
        super.onDestroy()
    }

    /**
     * Payment channel code passed to payOrder and switched on in payOrderSuccess.
     */
    var payType: String? = null
    private lateinit var list: List<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // list must be set before any response arrives, because getOrderDetailsSuccess reads its
        // size. For "A1,B2" two requests go out, and the callback runs once per response in
        // whatever order they return.
        list = intent.getStringExtra("nos").split(",")
        list.forEach {
            mPresenter.getOrderDetails(intent.getStringExtra("userId"), it)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getOrderDetailsSuccess(orderBean: OrderDetailBean) {
        orderBean.let { bean ->
            if (list.size == 1) {
                if (bean.sellerChangePricePromotionMoneyFloat.startsWith("-"))
                    tv_totalPromotionMoney.text =
                            "-¥${bean.sellerChangePricePromotionMoneyFloat.removeRange(0, 1)}"
                else
                    tv_totalPromotionMoney.text = "¥${bean.sellerChangePricePromotionMoneyFloat}"
            }
            orderList.add(bean)
            // An order not in status "1" sends the user to its detail screen and finishes this
            // one; the rest of this method still runs for that order.
            if (bean.order.orderStatus != "1") {
                startActivity(Intent(this, OrderDetailActivity::class.java)
                        .putExtra("orderNo", bean.order.orderNo)
                        .putExtra("userId", bean.order.userId))
                finish()
            }
            // The listener is replaced on every response, but it reads orderList when tapped, so
            // it covers all orders received by then.
            btn_goPay.setOnClickListener {
                if (payType == null) {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
                } else {
                    if (payType == "3") {
                        // Family pay sends one message per order, built from that order's first
                        // line item; sendFamilyPaySuccess counts the replies.
                        if (toImId != null) {
                            orderList.forEach { bean ->
                                val map = HashMap<String, Any?>().apply {
                                    this["goodsDesc"] = bean.orderDetails[0].title!!
                                    this["goodsType"] = "1"
                                    this["orderNo"] = bean.order.orderNo
                                    this["orderPicture"] = bean.orderDetails[0].coverPicture!!
                                    this["payAmount"] = bean.order.payAmount
                                    this["toImId"] = toImId
                                }
                                mPresenter.sendFamilyPay(map)
                            }
                        } else {
                            if (isFamilyPayOpen) {
                                ToastUtils.show("请先选择亲友")
                            } else {
                                ToastUtils.show("请先开启亲友付")
                            }
                        }
                    } else {
                        // Alipay and WeChat pay the whole comma-separated number list in one
                        // request.
                        mPresenter.payOrder(intent.getStringExtra("userId")
                                , intent.getStringExtra("nos")
                                , payType!!)
                    }
                }
            }
            startCountDown(bean.order.responseEndTime)
            // Totals add up across responses. Two orders with payAmount "300" and "200" show
            // moneyFormat("500").
            payAmount += bean.order.payAmount.toInt()
            goodsAmount += bean.order.goodsAmount.toInt()
            promotionAmount += bean.promotionInfoObj!!.promotionFee
            tv_goodsAmount1.text = "¥${StringUtils.moneyFormat(goodsAmount.toString())}"
            tv_promotionAmount1.text = "-¥${StringUtils.moneyFormat(promotionAmount.toString())}"
            tv_orderPayAmount.text = StringUtils.moneyFormat(payAmount.toString())
            tv_orderPayAmount1.text = "¥${StringUtils.moneyFormat(payAmount.toString())}"
            // The item count sums goodsCnt over every line of every order: lines of 2 and 1 give a
            // count of 3.
            bean.orderDetails.forEach {
                totalAmount += it.goodsCnt
            }
            tv_totalAmount.text = "共${totalAmount}件"
            // One card per order is appended to fl_orders, with that order's line items in a
            // vertical list.
            View.inflate(this, R.layout.item_pay_goods, null).apply {
                findViewById<TextView>(R.id.tv_shop_name).text = bean.order.storeName
                findViewById<TextView>(R.id.tv_money).text = "￥${StringUtils.moneyFormat(bean.order.payAmount)}"
                findViewById<TextView>(R.id.tv_orderDesc).text = bean.order.orderDesc
                findViewById<RecyclerView>(R.id.rv_goods_details).run {
                    layoutManager = LinearLayoutManager(this@PrePayActivity, LinearLayoutManager.VERTICAL, false)
                    adapter = GoodsDetailsAdapter(bean, R.layout.item_pay_goods_details, bean.orderDetails.toMutableList())
                }
                fl_orders.addView(this)
            }
        }
    }

    /**
     * Alipay's payV2 blocks, so it runs on Dispatchers.IO inside lifecycleScope. Only resultStatus
     * "9000" counts as paid, and it posts "PAY_SUCCESS", which the initView subscription turns
     * into showPaySuccess. Any other status shows a cancel toast.
     */
    override fun payOrderSuccess(string: String) {
        when (payType) {
            "1" -> {
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        val alipay = PayTask(this@PrePayActivity)
                        alipay.payV2(string, true)
                    }
                    if (TextUtils.equals(result["resultStatus"], "9000")) {
                        rxBus.post("PAY_SUCCESS")
                    } else {
                        Toast.makeText(this@PrePayActivity, "取消支付", Toast.LENGTH_SHORT)
                                .show()
                    }
                }
            }
            "2" -> {
                // 微信支付
                val api: IWXAPI =
                        WXAPIFactory.createWXAPI(OuBaApplication.instance, null).apply {
                            registerApp("YOUR_WECHAT_APP_ID")
                        }
                val weChatProperties = PayReq().apply {
                    appId = "YOUR_WECHAT_APP_ID"
                    partnerId = "YOUR_WECHAT_PARTNER_ID"
                    packageValue = "Sign=WXPay"
                }
                // The server string holds comma-separated key=value pairs, and each substring call
                // cuts exactly its prefix's length, so "prepayid=wx1" gives "wx1". Unknown keys
                // are ignored, and a missing key leaves that field unset.
                string.split(",").forEach {
                    when {
                        it.trim().startsWith("sign=") -> weChatProperties.sign = it.trim().substring(5)
                        it.trim().startsWith("prepayid=") -> weChatProperties.prepayId = it.trim().substring(9)
                        it.trim().startsWith("noncestr=") -> weChatProperties.nonceStr = it.trim().substring(9)
                        it.trim().startsWith("timestamp=") -> weChatProperties.timeStamp = it.trim().substring(10)
                    }
                }
                api.sendReq(weChatProperties)
            }
        }
    }

    /**
     * Finishes only after one success per order, so with three orders the third callback closes
     * the screen.
     */
    override fun sendFamilyPaySuccess() {
        sendPayCnt++
        if (sendPayCnt == orderList.size) {
            dismissLoading()
            ToastUtils.show("已通过消息通知您的亲友")
            finish()
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_pre_pay
    }

    /**
     * Calls onTick every countDownInterval milliseconds and writes the remaining time to
     * tv_responseEndTime.
     */
    private inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        //每隔countDownInterval毫秒会回调一次onTick()方法
        override fun onTick(millisUntilFinished: Long) {
            tv_responseEndTime.text = StringUtils.timeMilllisCount(millisUntilFinished)
        }

        override fun onFinish() {
            // When the deadline passes, the orders are fetched again so that
            // getOrderDetailsSuccess can redirect any whose status changed; totals and cards start over.
            list = intent.getStringExtra("nos").split(",")
            // The reset is needed because getOrderDetailsSuccess only adds to these fields and
            // appends cards.
            payAmount = 0; goodsAmount = 0; promotionAmount = 0; totalAmount = 0
            orderList.clear(); fl_orders.removeAllViews()
            // timer still holds this same object, so startCountDown in the new responses restarts
            // it instead of creating another.
            list.forEach {
                mPresenter.getOrderDetails(intent.getStringExtra("userId"), it)
            }
        }
    }

    /**
     * The button serves only to post onto the main thread. After 2000 ms the overlay closes,
     * "REFRESH_SHOP" goes out on the bus and the activity finishes.
     */
    private fun showPaySuccess() {
        showLoading("支付成功")
        val messageBoard: Button = btn_goPay
        messageBoard.postDelayed({
            dismissMessageLoading()
            rxBus.post("REFRESH_SHOP")
            finish()
        }, 2000)

    }

    private var timer: CodeCountDownTimer? = null
    private val countDownInterval = 1000
    /**
     * The timer is built once, from the first response's responseEndTime. Later calls reuse it,
     * and start() runs it again from that first duration. A deadline already passed returns before
     * starting.
     */
    private fun startCountDown(str: String) {
        if (timer == null) {
            timer = CodeCountDownTimer(StringUtils.timeToMilllis(str, true), countDownInterval.toLong())
        }
        if (StringUtils.timeToMilllis(str, true) <= 0) return
        timer!!.start()
    }

    private var goodsAmount = 0
    private var promotionAmount = 0
    private var payAmount = 0
    private var totalAmount = 0
    /**
     * Only request 200 with result 200 counts as a pick, and the extra must then hold a
     * FamilyMemberBean. A pick also switches the selection to family pay and shows the relative's
     * remarks and role.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == 200) {
            val familyMemberBean = data!!.getSerializableExtra("FamilyAndFriendView") as FamilyMemberBean
            cb_ali.isSelected = false
            cb_familyPay.isSelected = true
            cb_wechat.isSelected = false
            payType = "3"
            toImId = familyMemberBean.relId
            tv_select.text = "更换其他亲友帮我付"
            ll_familyRole.visibility = View.VISIBLE
            tv_name.text = familyMemberBean.remarks
            tv_role.text = familyMemberBean.relRoleDesc
        }
    }
}
