/*
 * Shows one travel order, either a route product or a guide service chosen by the "type" extra,
 * and lets the viewer act on it according to its status. onCreate calls initData, which asks the
 * presenter for the details, and the presenter answers through getOrderDetailsSuccess. That
 * callback fills every view, rewires the buttons and, for status "1", starts a countdown to the
 * response deadline. The pay button either sends a family-pay request or asks the presenter for
 * payment parameters, which come back to payOrderSuccess and are dispatched by the method that was
 * requested. RxBus strings "PAY_SUCCESS" and "REFRESH_TRAVEL" show the success message and trigger
 * reloads, and onDestroy releases the subscription and the timer.
 */
package com.caltevel.ouba.module.order.travel

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.family.FamilyPayActivity
import com.caltevel.ouba.module.order.InitViewErrorConsumer
import com.caltevel.ouba.module.order.PhoneClickListener
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * Implements the contract's view callbacks, which the presenter invokes after its network calls
 * finish.
 */
class TravelDetailActivity : MVPActivity<TravelDetailContract.Presenter>(), TravelDetailContract.View {
    /**
     * 1表示自由行商品.
     * 2表示导游行商品.
     */
    private var type = 0//1表示自由行商品 2表示例导游商品
    override fun createPresenter(): TravelDetailContract.Presenter {
        return TravelDetailPresenter(this)
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_travel_pre_pay
    }


    /**
     * Starts as "2" in initView and changes through the row clicks and through a family member
     * chosen in onActivityResult.
     */
    private lateinit var payType: String//支付方式 1：支付宝支付  2：微信支付  3：亲友付
    /**
     * Copy of payType taken when a payment request is sent, so payOrderSuccess branches on the
     * method that was requested even if the user taps another row before the reply. It stays ""
     * for family pay, which never reaches payOrderSuccess.
     */
    private var requestedPayType = ""
    /**
     * Set only from the FamilyPayActivity result. While it is null, choosing family pay cannot
     * send a request and only shows a toast.
     */
    private var toImId: String? = null//亲友id
    /**
     * Tick length in milliseconds, so the deadline label updates once a second.
     */
    private val countDownInterval: Long = 1000
    private lateinit var rxBus: RxBus
    /**
     * Updated by getMyFamilyPay. It decides the tv_select label, which toast a missing relative
     * produces, and the "isOpen" extra passed to FamilyPayActivity.
     */
    private var isFamilyPayOpen = true //亲友付开启状态接口

    /**
     * The status is fetched again each time the screen comes to the foreground, and only when the
     * logged-in user owns the order (the userId extra matches the token's user).
     */
    override fun onResume() {
        super.onResume()
        if (OuBaApplication.getInstance().tokenInfo.userId == intent.getStringExtra("userId")) {
            getMyFamilyPay()
        }
    }


    private fun getMyFamilyPay() {
        // The !! on jwtToken throws if there is no token. The request runs on the io scheduler and
        // the result is delivered on the main thread, where the TextView is changed.
        Api.getInstance().service.getMyFamilyPay(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                if (bean.success) {
                    // Only payStatus "1" counts as open. Any other value, including a null data
                    // object, marks the feature closed.
                    if (bean.data?.payStatus == "1") {
                        isFamilyPayOpen = true
                        findViewById<TextView>(R.id.tv_select).text = "选择帮我代付的亲友"
                    } else {
                        isFamilyPayOpen = false
                        findViewById<TextView>(R.id.tv_select).text = "前往开启亲友付"
                    }
                } else {
                    // A failed response only shows the server message and leaves isFamilyPayOpen
                    // as it was.
                    ToastUtils.show(bean.message)
                }
            }, MyFamilyPayErrorConsumer)
    }


    /**
     * There is at most one live timer. initData and onDestroy cancel it and set it to null.
     */
    private var timer: CodeCountDownTimer? = null


    /**
     * Registers the RxBus subscription with this activity as its key, and onDestroy removes it
     * with the same key. It also wires the payment-method rows.
     */
    override fun initView() {
        rxBus = RxBus.getInstance()
        rxBus.addSubscription(this,
            rxBus.doSubscribe(String::class.java, Consumer { user ->
                if (user == "PAY_SUCCESS") {
                    // "PAY_SUCCESS" starts the two-second success message, which then posts
                    // "REFRESH_TRAVEL" back through this same subscription.
                    showPaySuccess()
                }
                if (user == "REFRESH_TRAVEL") {
                    // Any "REFRESH_TRAVEL", including one from this screen, reloads the order.
                    initData()
                }
            }, InitViewErrorConsumer))
        // When the extra is missing, type stays 0 and initData matches neither branch, so no
        // details are requested.
        type = intent.getIntExtra("type", 0)
        titleBar.setTitle("订单详情")
        // WeChat is preselected, and payType is set to match right after.
        findViewById<ImageView>(R.id.cb_wechat).isSelected = true
        payType = "2"
        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            findViewById<ImageView>(R.id.cb_wechat).isSelected = true
            findViewById<ImageView>(R.id.cb_ali).isSelected = false
            findViewById<ImageView>(R.id.cb_familyPay).isSelected = false
            payType = "2"
        }
        findViewById<LinearLayout>(R.id.ll_ali).setOnClickListener {
            findViewById<ImageView>(R.id.cb_ali).isSelected = true
            findViewById<ImageView>(R.id.cb_wechat).isSelected = false
            findViewById<ImageView>(R.id.cb_familyPay).isSelected = false
            payType = "1"
        }
        // Tapping tv_show hides itself and reveals the ll_ali row.
        findViewById<TextView>(R.id.tv_show).setOnClickListener {
            findViewById<TextView>(R.id.tv_show).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_ali).visibility = View.VISIBLE
        }
        // Selecting this row only marks family pay. A relative must still be chosen through
        // tv_select before the pay button sends anything.
        findViewById<LinearLayout>(R.id.ll_familyPay).setOnClickListener {
            findViewById<ImageView>(R.id.cb_ali).isSelected = false
            findViewById<ImageView>(R.id.cb_familyPay).isSelected = true
            findViewById<ImageView>(R.id.cb_wechat).isSelected = false
            payType = "3"
        }
        findViewById<TextView>(R.id.tv_select).setOnClickListener {
            // Request code 200 is matched in onActivityResult. "isSelect" opens the list for
            // choosing, and "isOpen" forwards the current status.
            startActivityForResult(Intent(
                this@TravelDetailActivity,
                FamilyPayActivity::class.java
            ).putExtra("title", "选择亲友").putExtra("isOpen", isFamilyPayOpen).putExtra("isSelect", true), 200)
        }
    }

    /**
     * Loads the order after the base class has set up the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    /**
     * The timer is cancelled here so that onFinish cannot call initData after the activity is
     * gone.
     */
    override fun onDestroy() {
        rxBus.unSubscribe(this)
        if (null != timer) {
            timer!!.cancel()
            timer = null
        }
        super.onDestroy()
    }

    /**
     * An inner class, so that ticks and the finish can reach the activity's views and initData.
     */
    private inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Formats the remaining milliseconds into the deadline label.
            findViewById<TextView>(R.id.tv_responseEndTime).text = StringUtils.timeMilllisCount(millisUntilFinished)
        }

        override fun onFinish() {
            // When the deadline runs out, the order is reloaded so the server's new status
            // replaces the pay UI.
            initData()
        }
    }

    /**
     * The old timer is cancelled and cleared first, because startCountDown only builds a timer
     * when none exists. Without this, a reload would keep counting toward the previous deadline.
     */
    private fun initData() {
        if (null != timer) {
            timer!!.cancel()
            timer = null
        }
        // Type 1 loads a route order and type 2 loads a guide order. Both results arrive in
        // getOrderDetailsSuccess.
        when (type) {
            1 -> {
                mPresenter.getRouterOrderDetails(intent.getStringExtra("userId"), intent.getStringExtra("orderNo"))
            }
            2 -> mPresenter.getGuideOrderDetails(intent.getStringExtra("userId"), intent.getStringExtra("orderNo"))
        }
    }

    /**
     * Runs on every load and reload. Each setOnClickListener call replaces the previous listener.
     * Visibility changes are not undone, so a row shown for an earlier status stays shown.
     */
    override fun getOrderDetailsSuccess(orderBean: TravelOrderBean) {
        this.orderBean = orderBean
        findViewById<ConstraintLayout>(R.id.cl_goods).setOnClickListener {
            // Route goods use the "goodId" parameter and guide goods use "goodsId", each followed
            // by the store id.
            val id = if (type == 1) {
                "file:///android_asset/www/index.html#/pages/travel/good?goodId=" + orderBean.routeGoodsId + "&storeId=" + orderBean.storeId
            } else {
                "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=" + orderBean.guideGoodsId + "&storeId=" + orderBean.storeId
            }
            WebViewActivity.start(this@TravelDetailActivity, "", id)
        }
        findViewById<TextView>(R.id.tv_orderStatusDesc).text = orderBean.orderStatusDesc
        // The cancel and confirm rows appear only when their timestamps are present.
        orderBean.cancelTime?.let {
            findViewById<RelativeLayout>(R.id.rl_cancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cancelTime).text = StringUtils.timeFormat(it)
        }
        orderBean.confirmTime?.let {
            findViewById<RelativeLayout>(R.id.rl_confirm).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_confirmTime).text = StringUtils.timeFormat(it)
        }
        // Each status branch sets the message, the countdown and the two buttons. Any status
        // outside "1" to "5" keeps the layout defaults.
        when (orderBean.orderStatus) {
            "1" -> {
                // When someone else's order is being viewed, the family-pay option and its picker
                // are hidden.
                if (OuBaApplication.getInstance().tokenInfo.userId != intent.getStringExtra("userId")) {
                    findViewById<LinearLayout>(R.id.ll_familyPay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_family).visibility = View.GONE
                }

                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.VISIBLE
                // Fills the label once before the first timer tick arrives.
                findViewById<TextView>(R.id.tv_responseEndTime).text =
                    StringUtils.timeCount(orderBean.responseEndTime, true)
                // The !! throws if a status "1" order has no response deadline.
                startCountDown(orderBean.responseEndTime!!)
                findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                    if (!this@TravelDetailActivity::payType.isInitialized) {
                        Toast.makeText(this@TravelDetailActivity, "请选择支付方式", Toast.LENGTH_SHORT).show()
                    } else {
                        // Family pay sends a message to the chosen relative instead of starting a
                        // payment.
                        if (payType == "3") {
                            if (toImId != null) {
                                val map = HashMap<String, Any?>()
                                // Route orders use goodsName and guide orders use serviceName. The
                                // !! throws if that name is null.
                                map["goodsDesc"] = (if (type == 1) orderBean.goodsName else orderBean.serviceName)!!
                                // For a route order this is payType itself, which is always "3"
                                // inside this branch, and for a guide order it is "6".
                                map["goodsType"] = if (type == 1) payType else "6"
                                map["orderNo"] = orderBean.orderNo
                                map["orderPicture"] = orderBean.coverPicture
                                map["payAmount"] = orderBean.payAmount
                                map["toImId"] = toImId
                                mPresenter.sendFamilyPay(map)
                            } else {
                                if (isFamilyPayOpen) {
                                    ToastUtils.show("请先选择亲友")
                                } else {
                                    ToastUtils.show("请先开启亲友付")
                                }
                            }

                        } else {
                            // Snapshot used later by payOrderSuccess. The presenter's reply lands
                            // there.
                            requestedPayType = payType
                            when (type) {
                                1 -> {
                                    mPresenter.payRouterOrder(
                                        intent.getStringExtra("userId"),
                                        intent.getStringExtra("orderNo"),
                                        payType
                                    )
                                }
                                2 -> mPresenter.payGuideOrder(
                                    intent.getStringExtra("userId"),
                                    intent.getStringExtra("orderNo"),
                                    payType
                                )
                            }
                        }

                    }
                }
                // A pending order shows only the pay button.
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
            }
            "2" -> {
                // In this status the countdown and payment choices are hidden and only
                // cancellation is offered.
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.GONE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_message).text = "订单提交成功，等待商家确认"
                findViewById<Button>(R.id.btn_goPay).visibility = View.GONE
                findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
                // The cancel screen gets orderNo and userId from the loaded order rather than from
                // the intent extras.
                findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                    startActivity(
                        Intent(this@TravelDetailActivity, TravelCancelActivity::class.java)
                            .putExtra("orderNo", orderBean.orderNo).putExtra("type", type).putExtra("userId", orderBean.userId)
                    )
                }
            }
            "3" -> {
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.GONE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                // The message line shows the cancel cause, and the pay button is reused below as a
                // completion button.
                findViewById<TextView>(R.id.tv_message).text = orderBean.cancelCause
                findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                    startActivity(
                        Intent(this@TravelDetailActivity, TravelCancelActivity::class.java)
                            .putExtra("orderNo", orderBean.orderNo).putExtra("type", type).putExtra("userId", orderBean.userId)
                    )
                }
                findViewById<Button>(R.id.btn_goPay).text = "确认完成"
                // The click handling and any follow-up, such as receiveOrderSuccess, live in
                // CompleteOrderClickListener.
                findViewById<Button>(R.id.btn_goPay).setOnClickListener(CompleteOrderClickListener(this, orderBean))
            }
            "4" -> {
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.GONE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                // Combines who cancelled with the reason.
                findViewById<TextView>(R.id.tv_message).text = orderBean.cancelUserType + "，取消原因:" + orderBean.cancelCause
                // The refund block appears only for a non-zero refund amount.
                if (orderBean.refundAmount != 0) {
                    findViewById<ConstraintLayout>(R.id.cl_refund).visibility = View.VISIBLE
                    // A null scale means the full-refund text. Otherwise, for example, dayStart 3,
                    // dayEnd 7 and scale 50 give "(出行前3至7日)50%".
                    if (orderBean.refundRuleInfoObj?.scale == null) {
                        findViewById<TextView>(R.id.tv_refundRule).text = "确认订单前取消，全额退款"
                    } else {
                        findViewById<TextView>(R.id.tv_refundRule).text =
                            "(出行前" + orderBean.refundRuleInfoObj?.dayStart + "至" + orderBean.refundRuleInfoObj?.dayEnd + "日)" + orderBean.refundRuleInfoObj?.scale + "%"//0:确认订单前取消，全额退款 scale 为 null
                    }
                    // refundAmount is converted to a string before moneyFormat is applied.
                    findViewById<TextView>(R.id.tv_refundAmount).text =
                        "￥" + StringUtils.moneyFormat(orderBean.refundAmount.toString())
                }
                findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_cancel).text = "删除订单"
                // The delete flow ends in delOrderSuccess.
                findViewById<Button>(R.id.btn_cancel).setOnClickListener(DeleteOrderClickListener(this))
                findViewById<Button>(R.id.btn_goPay).text = "再次预订"
                findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                    val id = if (type == 1) {
                        "file:///android_asset/www/index.html#/pages/travel/good?goodId=" + orderBean.routeGoodsId + "&storeId=" + orderBean.storeId
                    } else {
                        "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=" + orderBean.guideGoodsId + "&storeId=" + orderBean.storeId
                    }
                    WebViewActivity.start(this@TravelDetailActivity, "", id)
                }
            }
            "5" -> {
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.GONE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
                findViewById<TextView>(R.id.tv_message).text = "订单已完成，期待您的再次光临"

                // An evaluateStatus of "2" offers a review. Any other value offers booking the
                // same goods again.
                if (orderBean.evaluateStatus == "2") {
                    findViewById<Button>(R.id.btn_goPay).text = "点评"
                    findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                        startActivity(
                            Intent(this@TravelDetailActivity, TravelRatedActivity::class.java)
                                .putExtra("orderBean", orderBean).putExtra("type", type)
                        )
                    }
                } else {
                    findViewById<Button>(R.id.btn_goPay).text = "再次预订"
                    findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                        val id = if (type == 1) {
                            "file:///android_asset/www/index.html#/pages/travel/good?goodId=" + orderBean.routeGoodsId + "&storeId=" + orderBean.storeId
                        } else {
                            "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=" + orderBean.guideGoodsId + "&storeId=" + orderBean.storeId
                        }
                        WebViewActivity.start(this@TravelDetailActivity, "", id)
                    }
                }


            }

        }
        // The label and currency sign are built as small coloured HTML, and the formatted amount
        // follows in the default style.
        findViewById<TextView>(R.id.tv_payAmount).text =
            Html.fromHtml(
                "<font color='#1c1c1c'> <small>实付：</small></font>" +
                        "<font color='#ff9800'> <small>￥</small></font>" + StringUtils.moneyFormat(orderBean.payAmount)
            )

        // serviceName is preferred, and goodsName is used only when serviceName is null.
        findViewById<TextView>(R.id.tv_goodsName).text =
            if (orderBean.serviceName == null) orderBean.goodsName else orderBean.serviceName
        findViewById<TextView>(R.id.tv_contactTel).text = orderBean.contactTel
        findViewById<TextView>(R.id.tv_orderTime).text = StringUtils.timeFormat(orderBean.orderTime)
        findViewById<TextView>(R.id.tv_orderNum).text = orderBean.orderNo
        // The trade number, pay time and method are filled only when payMethod is set. Methods
        // other than "1" and "2" show dashes.
        if (orderBean.payMethod != null) {
            findViewById<TextView>(R.id.tv_outTradeNo).text = orderBean.outTradeNo
            findViewById<TextView>(R.id.tv_payTime).text = StringUtils.timeFormat(orderBean.payTime)
            when (orderBean.payMethod) {
                "1" -> {
                    findViewById<TextView>(R.id.tv_payMethod).text = "支付宝支付"
                }
                "2" -> {
                    findViewById<TextView>(R.id.tv_payMethod).text = "微信支付"
                }
                else -> {
                    findViewById<TextView>(R.id.tv_payMethod).text = "————"
                }
            }
        }
        // Route orders list adult, child and single-room lines plus trip details. Guide orders
        // relabel the same views for service fields.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_adultNum).text = "成人*" + orderBean.adultNum
                findViewById<TextView>(R.id.tv_adultPrice).text =
                    "￥" + StringUtils.moneyFormat(orderBean.adultPrice) + "*" + orderBean.adultNum
                // The counts are strings, so the comparison is with "0". The child rows become
                // visible for any other value.
                if (orderBean.childrenNum != "0") {
                    findViewById<TextView>(R.id.tv_childrenNum).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_childrenPrice).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_childrenNum).text = "儿童*" + orderBean.childrenNum
                    findViewById<TextView>(R.id.tv_childrenPrice).text =
                        "￥" + StringUtils.moneyFormat(orderBean.childrenPrice) + "*" + orderBean.childrenNum
                }
                if (orderBean.difCnt != "0") {
                    findViewById<TextView>(R.id.tv_difCnt).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_difPrice).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_difCnt).text = "单房差*" + orderBean.difCnt
                    findViewById<TextView>(R.id.tv_difPrice).text =
                        "￥" + StringUtils.moneyFormat(orderBean.difPrice) + "*" + orderBean.difCnt
                }
                findViewById<TextView>(R.id.tv_meal).text = "线路名称"
                findViewById<TextView>(R.id.tv_depCityName).text =
                    orderBean.routeName + "（" + orderBean.depCityName + "出发）"
                findViewById<TextView>(R.id.tv_inbound).text = "往返交通"
                findViewById<TextView>(R.id.tv_inboundTypeDesc).text =
                    orderBean.inboundStationInfoObj?.inboundTypeDesc +
                            "出发 " + orderBean.inboundStationInfoObj?.outboundTypeDesc + "返回"
                findViewById<TextView>(R.id.tv_station).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_stationDesc).visibility = View.VISIBLE
                // A bus departure shows time, station and description, and any other transport
                // shows only the station name.
                if (orderBean.inboundStationInfoObj?.inboundTypeDesc == "汽车") {
                    findViewById<TextView>(R.id.tv_stationDesc).text =
                        orderBean.inboundStationInfoObj.time + " " + orderBean.inboundStationInfoObj.stationName + " " + orderBean.inboundStationInfoObj.description
                } else {
                    findViewById<TextView>(R.id.tv_stationDesc).text = orderBean.inboundStationInfoObj?.stationName
                }
                findViewById<TextView>(R.id.tv_depDate).text = StringUtils.timeFormatDay(
                    orderBean.depDate
                ) + "出发 " + StringUtils.timeFormatDay(orderBean.retDate) + "返程"
                findViewById<TextView>(R.id.tv_member).text =
                    orderBean.adultNum.toString() + "成人 " + orderBean.childrenNum + "儿童"
                findViewById<TextView>(R.id.tv_roomNum).text = orderBean.roomNum.toString() + "间房"


                // Joins the tourist names with commas and drops the trailing comma. For example,
                // names A and B give "A,B,", which becomes "A,B". An empty list gives an empty
                // string.
                val buffer = StringBuffer()
                orderBean.touristInfoList.forEach {
                    buffer.append(it.name + ",")
                }
                findViewById<TextView>(R.id.tv_memberName).text = buffer.removeSuffix(",")

            }
            2 -> {
                findViewById<TextView>(R.id.tv_depDate).text = StringUtils.timeFormatDay(orderBean.depDate)
                // Service type "3" is a flat fee with a service time and "4" is a flat fee with a
                // vehicle time and destination. Any other type is priced per day, so a 3-day order
                // reads "天数*3".
                when (orderBean.serviceType) {
                    "3" -> {
                        findViewById<TextView>(R.id.tv_adultNum).text = "服务费用"
                        findViewById<TextView>(R.id.tv_adultPrice).text = "￥ " + StringUtils.moneyFormat(orderBean.price)
                        findViewById<TextView>(R.id.tv_days).text = "服务时间"
                        findViewById<TextView>(R.id.tv_member).text = orderBean.expTimeInfo
                    }
                    "4" -> {
                        findViewById<TextView>(R.id.tv_adultNum).text = "服务费用"
                        findViewById<TextView>(R.id.tv_adultPrice).text = "￥ " + StringUtils.moneyFormat(orderBean.price)
                        findViewById<TextView>(R.id.tv_startTime).text = "用车时间"
                        findViewById<TextView>(R.id.tv_depDate).text =
                            StringUtils.timeFormatDay(orderBean.depDate) + " " + orderBean.vehicleTimeInfo
                        findViewById<TextView>(R.id.tv_days).text = "送达地点"
                        findViewById<TextView>(R.id.tv_member).text = orderBean.destinationInfoObj?.address
                    }
                    else -> {
                        findViewById<TextView>(R.id.tv_adultNum).text = "天数*" + orderBean.days
                        findViewById<TextView>(R.id.tv_adultPrice).text =
                            "￥ " + StringUtils.moneyFormat(orderBean.price) + "*" + orderBean.days
                        findViewById<TextView>(R.id.tv_days).text = "游玩天数"
                        findViewById<TextView>(R.id.tv_member).text = orderBean.days.toString() + "天"
                    }
                }

                findViewById<TextView>(R.id.tv_meal).text = "已选服务"
                // The set-meal name is quoted, and the language and car type are appended with "+"
                // only when present.
                var x = "“" + orderBean.setMealName + "”"
                if (orderBean.setMealInfoObj.languageName != null) {
                    x = x + "+“" + orderBean.setMealInfoObj.languageName + "”"
                }
                if (orderBean.setMealInfoObj.carTypeDesc != null) {
                    x = x + "+“" + orderBean.setMealInfoObj.carTypeDesc + "”"
                }
                findViewById<TextView>(R.id.tv_depCityName).text = x

                findViewById<TextView>(R.id.tv_orderDesc).text = "需求备注"
                // A missing note shows "无".
                findViewById<TextView>(R.id.tv_roomNum).text = orderBean.orderDesc ?: "无"
                findViewById<TextView>(R.id.tv_inbound).visibility = View.GONE
                findViewById<TextView>(R.id.tv_inboundTypeDesc).visibility = View.GONE
                findViewById<TextView>(R.id.tv_4).text = "联系人信息"
                findViewById<TextView>(R.id.tv_contactName).text = "联系人"
                findViewById<TextView>(R.id.tv_memberName).text = orderBean.contactName
            }
        }
        findViewById<TextView>(R.id.tv_im).setOnClickListener(ImClickListener(this, orderBean))
        findViewById<TextView>(R.id.tv_phone).setOnClickListener(PhoneClickListener)

        // These rules apply when the viewer is not the owner. "showPay" false hides both bars, and
        // otherwise the edit bar stays only for a status "1" order.
        if (OuBaApplication.getInstance().tokenInfo.userId != intent.getStringExtra("userId")) {
            if (!intent.getBooleanExtra("showPay", true)) {
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_edit).visibility = View.GONE
            } else if (orderBean.orderStatus != "1") {
                findViewById<ConstraintLayout>(R.id.cl_edit).visibility = View.GONE
            }
        }
    }


    /**
     * Shows the message for two seconds and then posts "REFRESH_TRAVEL", which this screen's own
     * subscription turns into a reload. The Handler is created on the main thread here.
     */
    private fun showPaySuccess() {
        showLoading("支付成功")
        Handler().postDelayed({
            dismissMessageLoading()
            rxBus.post("REFRESH_TRAVEL")
        }, 2000)
    }

    /**
     * Dispatches on the method captured when the request was sent. Method "1" passes the string to
     * payOrderSuccessBlock in a lifecycle coroutine, which is cancelled if the activity is
     * destroyed. Any value other than "1" or "2" does nothing.
     */
    override fun payOrderSuccess(string: String) {
        when (requestedPayType) {
            "1" -> {
                lifecycleScope.launch {
                    payOrderSuccessBlock(this@TravelDetailActivity, string)
                }
            }
            "2" -> {
                // The app id is registered before sendReq so the WeChat SDK accepts the request.
                val api = WXAPIFactory.createWXAPI(OuBaApplication.getInstance(), null)
                api.registerApp("YOUR_WECHAT_APP_ID")
                val request = PayReq()
                request.appId = "YOUR_WECHAT_APP_ID"
                request.partnerId = "YOUR_WECHAT_PARTNER_ID"
                request.packageValue = "Sign=WXPay"
                // The server string is split on commas into key=value parts; each value follows its
                // key.
                val split = string.split(",")
                for (s in split) {
                    // Each substring start equals its prefix length: "sign=" is 5 characters,
                    // "prepayid=" and "noncestr=" are 9, and "timestamp=" is 10. For example,
                    // "prepayid=wx1" gives "wx1". A key missing from the string leaves that field
                    // unset.
                    if (s.trim { it <= ' ' }.startsWith("sign=")) {
                        request.sign = s.trim { it <= ' ' }.substring(5)
                    }
                    if (s.trim { it <= ' ' }.startsWith("prepayid=")) {
                        request.prepayId = s.trim { it <= ' ' }.substring(9)
                    }
                    if (s.trim { it <= ' ' }.startsWith("noncestr=")) {
                        request.nonceStr = s.trim { it <= ' ' }.substring(9)
                    }
                    if (s.trim { it <= ' ' }.startsWith("timestamp=")) {
                        request.timeStamp = s.trim { it <= ' ' }.substring(10)
                    }
                }
                // Hands the request to the WeChat app. This method does not handle the payment
                // result.
                api.sendReq(request)
            }
        }

    }

    /**
     * The dialog cannot be dismissed from outside. btn_1 opens the rating screen and btn_2 opens
     * the travel home page.
     */
    override fun receiveOrderSuccess() {
        val view = layoutInflater.inflate(R.layout.dialog_recieve_order, null)
        view.findViewById<Button>(R.id.btn_2).text = "返回旅游首页"
        DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(view))
            .setOnClickListener { dialog, v ->
                when (v.id) {
                    R.id.btn_1 -> {
                        startActivity(
                            Intent(this@TravelDetailActivity, TravelRatedActivity::class.java).putExtra(
                                "orderBean",
                                orderBean
                            ).putExtra("type", type)
                        )
                    }
                    R.id.btn_2 -> {
                        WebViewActivity.start(this@TravelDetailActivity, "title", "file:///android_asset/www/index.html#/pages/travel/index")
                    }
                }
                // After the button branches, the dialog closes, other screens are told to refresh
                // and this activity finishes.
                dialog.dismiss()
                rxBus.post("REFRESH_TRAVEL")
                finish()
            }.setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)  // 设置dialog宽度
            .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT) // 设置dialog高度
            .setCancelable(false)
            .create()
            .show()
    }

    override fun sendFamilyPaySuccess() {
        // Closes the detail screen once the relative has been notified.
        ToastUtils.show("已通过消息通知您的亲友")
        finish()
    }


    override fun delOrderSuccess() {
        // Waits two seconds before dismissing the loading message, posting the refresh and
        // finishing.
        Handler().postDelayed({
            dismissMessageLoading()
            rxBus.post("REFRESH_TRAVEL")
            finish()
        }, 2000)
    }

    /**
     * Set by getOrderDetailsSuccess. receiveOrderSuccess reads it and would throw if it ran before
     * the details had loaded.
     */
    private lateinit var orderBean: TravelOrderBean
    /**
     * Builds a timer from the remaining time only when none exists, and starts it only while time
     * remains. For example, a deadline 90,000 ms away ticks down from there once a second. With no
     * time left, the timer is built but never started, so onFinish cannot trigger a reload.
     */
    private fun startCountDown(str: String) {
        val mMillis: Long
        if (timer == null) {
            mMillis = StringUtils.timeToMilllis(str, true)
            timer = CodeCountDownTimer(mMillis, countDownInterval)
        }
        if (StringUtils.timeToMilllis(str, true) > 0) {
            timer!!.start()
        }
    }

    //亲友返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker reports a chosen relative with result code 200, not with RESULT_OK.
        if (requestCode == 200) {
            if (resultCode == 200) {
                // Both the !! and the cast throw if the result has no FamilyMemberBean.
                val bean = data!!.getSerializableExtra("FamilyAndFriendView") as FamilyMemberBean
                findViewById<ImageView>(R.id.cb_ali).isSelected = false
                findViewById<ImageView>(R.id.cb_familyPay).isSelected = true
                findViewById<ImageView>(R.id.cb_wechat).isSelected = false
                payType = "3"
                // The relative's relId becomes the recipient for sendFamilyPay, and the label and
                // role rows show who was chosen.
                toImId = bean.relId
                findViewById<TextView>(R.id.tv_select).text = "更换其他亲友帮我付"
                findViewById<LinearLayout>(R.id.ll_familyRole).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_name).text = bean.remarks
                findViewById<TextView>(R.id.tv_role).text = bean.relRoleDesc
            }
        }
    }

}
