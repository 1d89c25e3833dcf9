/*
 * Shows one housekeeping order and offers the actions that fit its status: pay, cancel, confirm
 * service, delete, book again or rate. initData asks the presenter for the order named by the
 * intent's userId and orderNo extras, and getHouseOrderDetailsSuccess fills the views and wires
 * the buttons for that status. For an unpaid order it also starts a countdown whose end reloads
 * the order. The chosen payment method is held in payType, set by the option rows or by the
 * relative picker's result, and the presenter's pay response goes to the WeChat or Alipay SDK in
 * payHouseOrder. An RxBus string subscription links the steps: "PAY_SUCCESS" shows a success
 * message, and "REFRESH_HOUSEKEEPING" reloads the order.
 */
package com.caltevel.ouba.module.order.house

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.alipay.sdk.app.PayTask
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.HousekeepingOrderDetailBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.family.FamilyPayActivity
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

import kotlinx.android.synthetic.main.activity_housekeeping_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HouseOrderDetailActivity : MVPActivity<HouseOrderDetailContract.Presenter>(), HouseOrderDetailContract.View {
    /**
     * Countdown to the order's response deadline. startCountDown creates it only when it is null,
     * and it is cancelled and cleared before every reload and in onDestroy.
     */
    private var timer: CodeCountDownTimer? = null
    /**
     * Starts true until getMyFamilyPay reports. It picks the prompt shown by tv_select and the
     * toast shown when no relative is chosen, and it is passed on to the picker screen.
     */
    private var isFamilyPayOpen: Boolean = true
    private lateinit var rxBus: RxBus
    private lateinit var orderBean: HousekeepingOrderDetailBean
    /**
     * Payment method code: "1" from the ll_ali row, "2" from the ll_wechat row (the default set in
     * initView), "3" from the family-pay row or the picker result. payHouseOrder sends "2" to the
     * WeChat SDK and "1" to Alipay.
     */
    private lateinit var payType: String
    /**
     * Empty until a pay request is sent, so a response that arrives while it is empty matches
     * neither branch in payHouseOrder.
     */
    private var requestedPayType = ""
    /**
     * Set only by onActivityResult. The family-pay branch of the pay button checks isInitialized
     * before reading it.
     */
    private lateinit var toImId: String
    /**
     * Tick period in milliseconds, so tv_responseEndTime is redrawn about once a second.
     */
    private val countDownInterval = 1000

    override fun createPresenter(): HouseOrderDetailContract.Presenter {
        return HouseOrderDetailPresenter(this)
    }

    override fun layoutContentId(): Int = R.layout.activity_housekeeping_detail

    override fun onResume() {
        super.onResume()
        // Family-pay status is fetched only when the logged-in user is the order's userId. Doing
        // it on every resume also refreshes the prompt after returning from the picker screen.
        if (OuBaApplication.getInstance().tokenInfo.userId == intent.getStringExtra("userId")) {
            getMyFamilyPay()
        }
    }

    /**
     * The request runs on the io scheduler and results arrive on the main thread because they
     * write tv_select. A payStatus of "1" counts as open; any other value, including null data,
     * counts as closed. Errors are swallowed and leave the previous flag unchanged, and a null
     * jwtToken throws at the !! before any request is made.
     */
    private fun getMyFamilyPay() {
        Api.getInstance().service
            .getMyFamilyPay(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { resultBean: ResultBean<FamilyMemberBean> ->
                if (resultBean.success) {
                    if (resultBean.data?.payStatus == "1"){
                        isFamilyPayOpen = true
                        tv_select.text = "选择帮我代付的亲友"
                    }else{
                        isFamilyPayOpen = false
                        tv_select.text = "前往开启亲友付"

                    }
                } else {
                    ToastUtils.show(resultBean.message)
                }
            }, Consumer<Throwable> { })
    }

    override fun initView() {
        rxBus = RxBus.getInstance()
        // The subscription is keyed to this activity and removed in onDestroy. Strings other than
        // the two checked below are ignored.
        rxBus.addSubscription(
            this,
            rxBus.doSubscribe(
                String::class.java,
                Consumer { s: String? ->
                    if (s == "PAY_SUCCESS") {
                        showPaySuccess()
                    }
                    if (s == "REFRESH_HOUSEKEEPING") {
                        initData()
                    }
                },
                Consumer<Throwable> { }
            )
        )
        titleBar.setTitle("订单详情")
        // WeChat is preselected, so payType already holds a value before any pay button can be
        // tapped.
        cb_wechat.isSelected = true
        payType = "2"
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
        // Tapping tv_show hides it and makes the ll_ali row visible in its place.
        tv_show.setOnClickListener {
            tv_show.visibility = View.GONE
            ll_ali.visibility = View.VISIBLE
        }
        // This only sets the code. The pay button still needs a relative chosen through tv_select,
        // or it shows a toast instead.
        ll_familyPay.setOnClickListener {
            cb_ali.isSelected = false
            cb_familyPay.isSelected = true
            cb_wechat.isSelected = false
            payType = "3"
        }
        tv_select.setOnClickListener {
            // Request code 200; onActivityResult reads the chosen relative only when both the
            // request code and the result code are 200.
            startActivityForResult(
                Intent(this, FamilyPayActivity::class.java)
                    .putExtra("title", "选择亲友")
                    .putExtra("isOpen", isFamilyPayOpen)
                    .putExtra("isSelect", true),
                200
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first load happens here. Later reloads come from the REFRESH_HOUSEKEEPING event and
        // from the countdown finishing.
        initData()
    }

    override fun onDestroy() {
        // Unsubscribing and cancelling the timer here stop bus events and onFinish from calling
        // initData on a destroyed activity.
        rxBus.unSubscribe(this)
        timer?.let {
            it.cancel()
            timer = null
        }
        super.onDestroy()
    }

    private fun initData() {
        // A reload first drops the old timer so it cannot fire initData again or keep writing the
        // label. Because timer is then null, startCountDown builds a new one from the fresh
        // deadline.
        timer?.let {
            it.cancel()
            timer = null
        }
        mPresenter.getHouseOrderDetails(intent.getStringExtra("userId"),intent.getStringExtra("orderNo"))
    }

    override fun getHouseOrderDetailsSuccess(orderBean: HousekeepingOrderDetailBean) {
        // Kept for the click handlers, which read it when tapped rather than when wired.
        this.orderBean = orderBean
        when (orderBean.payMethod != null) {
            true -> {
                tv_outTradeNo.text = orderBean.outTradeNo
                tv_payTime.text = StringUtils.timeFormat(orderBean.payTime)
                when (orderBean.payMethod){
                    "2" -> tv_payMethod.text = "微信支付"
                    "1" -> tv_payMethod.text = "支付宝支付"
                    else -> tv_payMethod.text = "————"
                }
            }
            else -> {}
        }
        tv_storeName.text = orderBean.storeName
        tv_goodsTitle.text = orderBean.goodsTitle
        tv_orderStatusDesc.text = orderBean.orderStatusDesc
        tv_goodsTypeDesc.text = orderBean.goodsTypeDesc
        tv_serviceTime.text = StringUtils.timeFormat(orderBean.serviceTime)

        // An empty description leaves whatever text the view already has.
        if (!TextUtils.isEmpty(orderBean.orderDesc)) {
            tv_orderDesc.text = orderBean.orderDesc
        }
        // The cancel and confirm rows are shown only when their timestamps exist. Nothing here
        // hides them again, so they stay visible across reloads.
        orderBean.cancelTime?.let {
            rl_cancel.visibility = View.VISIBLE
            tv_cancelTime.text = StringUtils.timeFormat(it)
        }
        orderBean.confirmTime?.let {
            rl_confirm.visibility = View.VISIBLE
            tv_confirmTime.text = StringUtils.timeFormat(it)

        }
        // reserveType "1" hides the amount. "2" and "3" show payAmount with different leading
        // labels. Any other value leaves these views as they were.
        when (orderBean.reserveType) {

            "1" -> {
                tv_reserveTypeDesc.text = "免费预约"
                tv_reserveTypeDesc.setTextColor(resources.getColor(R.color.green))
                tv_payAmount.visibility = View.GONE
            }
            "2" -> {
                tv_reserveTypeDesc.text = "订金预约"
                tv_reserveTypeDesc.setTextColor(resources.getColor(R.color.text_light_grey))
                tv_payAmount.visibility = View.VISIBLE
                tv_payAmount.text = Html.fromHtml("<font color='#1c1c1c'> <small>预订订金</small></font><font color='#ff9800'> <small>￥</small></font>" + StringUtils.moneyFormat(orderBean.payAmount))

            }
            "3" -> {
                tv_reserveTypeDesc.text = "一口价"
                tv_reserveTypeDesc.setTextColor(resources.getColor(R.color.text_light_grey))
                tv_payAmount.visibility = View.VISIBLE
                tv_payAmount.text =Html.fromHtml("<font color='#1c1c1c'> <small>预订总额</small></font><font color='#ff9800'> <small>￥</small></font>" + StringUtils.moneyFormat(orderBean.payAmount))
            }
            else -> {


            }
        }

        when (orderBean.goodsType) {
            "1" -> {
                // A null address or a null part is written by the template as the text "null", for
                // example "null" followed by the county and street.
                tv_address.text =
                    "${orderBean.serviceAddressInfoObj.address?.cityName}${orderBean.serviceAddressInfoObj.address?.countyName}${orderBean.serviceAddressInfoObj.address?.shippingAddress}"
                tv_addressName.text = "服务地址"
                tv_buyer.text =
                    "${orderBean.serviceAddressInfoObj.address?.shippingName} ${orderBean.serviceAddressInfoObj.address?.shippingPhone}"
            }
            "2" -> {
                // Store pickup shows the store's address and hides the buyer line.
                tv_address.text = orderBean.storeAddress
                tv_buyer.visibility = View.GONE
                tv_addressName.text = "门店地址"


            }
        }
        cl_goods.setOnClickListener {
            // goodsNo and storeId are inserted into the bundled web page's query string without
            // encoding.
            WebViewActivity.start(
                this,
                "",
                "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=${orderBean.goodsNo}&storeId=${orderBean.storeId}"
            )
        }
        tv_storeName.setOnClickListener {
            WebViewActivity.start(
                this,
                "",
                "file:///android_asset/www/index.html#/pages/housekeep/storeIndex?storeId=${orderBean.storeId}"
            )
        }
        tv_orderNum.text = orderBean.orderNo
        tv_orderTime.text = StringUtils.timeFormat(orderBean.createTime)

        when (orderBean.orderStatus) {
            "1" -> {
                // For an order belonging to another user, both family-pay views are hidden.
                if(OuBaApplication.getInstance().tokenInfo.userId != intent.getStringExtra("userId")){
                    ll_familyPay.visibility = View.GONE
                    ll_family.visibility = View.GONE
                }
                tv_responseEndTime.visibility = View.VISIBLE
                tv_countTime.visibility = View.VISIBLE
                // The static deadline text shows at once; each timer tick then replaces it with
                // the remaining time.
                tv_responseEndTime.text = StringUtils.timeCount(orderBean.responseEndTime, true)
                startCountDown(orderBean.responseEndTime)
                cl_pay.visibility = View.VISIBLE
                btn_goPay.setOnClickListener {
                    if (!::payType.isInitialized) {
                        Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    // Family pay never reaches payHouseOrder. It sends a message map with
                    // goodsType "4" through the presenter, and sendFamilyPaySuccess then closes
                    // this screen.
                    if (payType == "3") {
                        if (::toImId.isInitialized) {
                            val map = HashMap<String, Any?>()
                            map["goodsDesc"] = orderBean.goodsTitle
                            map["goodsType"] = "4"
                            map["orderNo"] = orderBean.orderNo
                            map["orderPicture"] = orderBean.coverPicture
                            map["payAmount"] = orderBean.payAmount
                            map["toImId"] = toImId
                            mPresenter.sendFamilyPay(map)
                        } else {
                            // Without a chosen relative, the message depends on whether family pay
                            // is open.
                            if (isFamilyPayOpen){
                                ToastUtils.show("请先选择亲友")
                            }else{
                                ToastUtils.show("请先开启亲友付")
                            }
                        }
                        return@setOnClickListener
                    }
                    // The order number comes from the launching intent rather than from the loaded
                    // bean. The pay type sent is recorded for payHouseOrder(String).
                    requestedPayType = payType
                    mPresenter.payHouseOrder(
                        orderBean.userId,
                        intent.getStringExtra("orderNo"),
                        payType
                    )
                }
                // Unpaid orders cannot be cancelled from here.
                btn_cancel.visibility = View.GONE

            }


            "2" -> {
                // Status "2" waits for the merchant and offers only cancellation, which opens the
                // cancel screen with this order's userId and orderNo.
                tv_responseEndTime.visibility = View.GONE
                tv_countTime.visibility = View.GONE
                cl_pay.visibility = View.GONE
                tv_message.text = "订单提交成功，等待商家确认"
                tv_cancelDesc.text = "商家确认后${orderBean.cancelReserveTime}小时内可取消"
                btn_goPay.visibility = View.GONE
                btn_cancel.visibility = View.VISIBLE
                btn_cancel.setOnClickListener {
                    startActivity(
                        Intent(this, HouseOrderCancelActivity::class.java)
                            .putExtra("userId", orderBean.userId)
                            .putExtra("orderNo", orderBean.orderNo)
                    )
                }
            }


            "3" -> {
                tv_responseEndTime.visibility = View.GONE
                tv_countTime.visibility = View.GONE
                cl_pay.visibility = View.GONE
                tv_message.text = "商家确认后${orderBean.cancelReserveTime}小时内可取消"
                // In status "3" the pay button becomes a service confirmation. It sends orderNo
                // and version, and success opens the dialog in receiveOrderSuccess.
                btn_goPay.text = "确认服务"
                btn_goPay.setOnClickListener {
                    mPresenter.receiveOrder(mapOf("orderNo" to orderBean.orderNo, "version" to orderBean.version))
                }
                btn_cancel.setOnClickListener {
                    startActivity(
                        Intent(this, HouseOrderCancelActivity::class.java)
                            .putExtra("userId", orderBean.userId)
                            .putExtra("orderNo", orderBean.orderNo)
                    )
                }


            }


            "4" -> {
                tv_responseEndTime.visibility = View.GONE
                tv_countTime.visibility = View.GONE
                cl_pay.visibility = View.GONE
                // Status "4" shows the cancel type and reason, and turns the two buttons into
                // delete and book again.
                tv_message.text = "${orderBean.cancelTypeDesc}，取消原因:${orderBean.cancelCause}"
                btn_cancel.visibility = View.VISIBLE
                btn_cancel.text = "删除订单"
                btn_cancel.setOnClickListener {
                    mPresenter.delOrder(orderBean.orderNo)
                }
                btn_goPay.text = "再次预订"
                btn_goPay.setOnClickListener {
                    WebViewActivity.start(
                        this,
                        "",
                        "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=${orderBean.goodsNo}&storeId=${orderBean.storeId}"
                    )
                }
                // When a refund amount exists it takes the place of tv_cancelDesc.
                if (!TextUtils.isEmpty(orderBean.refundAmount)) {
                    tv_refundAmount.text = Html.fromHtml("<font > <small>退款金额</small></font><font> <small>￥</small></font>" + StringUtils.moneyFormat(orderBean.refundAmount))
                    tv_refundAmount.visibility = View.VISIBLE
                    tv_cancelDesc.visibility = View.GONE
                }
            }


            "5" -> {
                tv_responseEndTime.visibility = View.GONE
                tv_countTime.visibility = View.GONE
                cl_pay.visibility = View.GONE
                tv_message.text = "订单已完成，期待您的再次光临"
                // In status "5" the rate button appears only when evaluateStatus is "2"; otherwise
                // the pay button is hidden.
                if (orderBean.evaluateStatus == "2") {
                    btn_goPay.setOnClickListener {
                        startActivity(
                            Intent(this, HouseRatedActivity::class.java)
                                .putExtra("storeName", orderBean.storeName)
                                .putExtra("orderNo", orderBean.orderNo)
                                .putExtra("goodsTitle", orderBean.goodsTitle)
                                .putExtra("goodsTypeDesc", orderBean.goodsTypeDesc)
                        )
                    }
                    btn_goPay.text = "立即评价"
                } else {
                    btn_goPay.visibility = View.GONE
                }
                btn_cancel.visibility = View.GONE

            }
        }
        tv_im.setOnClickListener {
            WebViewActivity.start(
                this,
                orderBean.storeName,
                "file:///android_asset/www/index.html#/pages/housekeep/storeIndex?storeId=${orderBean.storeId}"
            )
        }
        tv_phone.setOnClickListener {
            ToastUtils.show("暂未开放")
        }
        // For another user's order, a showPay extra of true (the default) keeps the pay section
        // but hides cl_edit unless the order is unpaid. A value of false hides both.
        if (OuBaApplication.getInstance().tokenInfo.userId != intent.getStringExtra("userId")) {
            if (intent.getBooleanExtra("showPay", true)) {
                if (orderBean.orderStatus != "1") {
                    cl_edit.visibility = View.GONE
                }
            } else {
                cl_pay.visibility = View.GONE
                cl_edit.visibility = View.GONE
            }
        }
    }

    override fun payHouseOrder(string: String) {
        // The branch follows the payType recorded when the request was sent, so a later change of
        // selection does not hand the string to the other SDK.
        when (requestedPayType) {
            "2" -> {
                // The response is read as comma-separated key=value pieces. Each piece is trimmed
                // and its prefix cut by length; for example " prepayid=wx12" loses the 9
                // characters of "prepayid=" and leaves "wx12". A missing key leaves its field
                // unset, and a repeated key keeps its last value.
                this.let { context ->
                    //获取微信API实例
                    val msgApi = WXAPIFactory.createWXAPI(OuBaApplication.getInstance(), null)
                    //注册微信支付，需要传入微信ID
                    msgApi.registerApp("YOUR_WECHAT_APP_ID")
                    val req = PayReq()
                    req.appId = "YOUR_WECHAT_APP_ID"
                    req.partnerId = "YOUR_WECHAT_PARTNER_ID"
                    req.packageValue = "Sign=WXPay"
                    val list: List<String> = string.split(",")
                    for (ss in list) {
                        if (ss.trim().startsWith("sign=")) {
                            val sign: String = ss.trim().substring(5)
                            req.sign = sign
                        }
                        if (ss.trim().startsWith("prepayid=")) {
                            val prepayid: String = ss.trim().substring(9)
                            req.prepayId = prepayid
                        }
                        if (ss.trim().startsWith("noncestr=")) {
                            val noncestr: String = ss.trim().substring(9)
                            req.nonceStr = noncestr
                        }
                        if (ss.trim().startsWith("timestamp=")) {
                            val timestamp: String = ss.trim().substring(10)
                            req.timeStamp = timestamp
                        }
                    }
                    //sdk拉起支付
                    msgApi.sendReq(req)
                }
            }
            "1" -> {
                // payV2 blocks, so it runs on the IO dispatcher inside lifecycleScope, which
                // cancels the work with the activity. Only resultStatus "9000" posts PAY_SUCCESS;
                // any other status gives no message.
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        PayTask(this@HouseOrderDetailActivity).payV2(string, true)
                    }
                    if (result["resultStatus"] == "9000") {
                        rxBus.post("PAY_SUCCESS")
                    }
                }
            }

        }


    }

    override fun receiveOrderSuccess() {
        // btn_1 opens the rating screen and btn_2 opens the web home page with the JWT in its URL.
        // After either one, the dialog closes and a refresh is posted.
        val dialogPlusView: View =
            layoutInflater.inflate(R.layout.dialog_recieve_order, null)
        val cancel = dialogPlusView.findViewById<Button>(R.id.btn_2)
        cancel.text = "返回家政首页"

        DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(dialogPlusView))
            .setOnClickListener { dialog1: DialogPlus, v: View ->
                when (v.id) {
                    R.id.btn_1 -> {
                        startActivity(
                            Intent(this, HouseRatedActivity::class.java)
                                .putExtra("storeName", orderBean.storeName)
                                .putExtra("orderNo", orderBean.orderNo)
                                .putExtra("goodsTitle", orderBean.goodsTitle)
                                .putExtra("goodsTypeDesc", orderBean.goodsTypeDesc)
                        )
                    }

                    R.id.btn_2 -> {
                        val toUrl =
                            "file:///android_asset/www/index.html#/pages/housekeep/index?token=${OuBaApplication.getInstance().tokenInfo.jwtToken}"
                        WebViewActivity.start(this, "title", toUrl)

                    }
                }
                dialog1.dismiss()
                rxBus.post("REFRESH_HOUSEKEEPING")
            }.setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .create()
            .show()
    }

    override fun sendFamilyPaySuccess() {
        // Closing right away means this screen does not wait for the relative to pay.
        ToastUtils.show("已通过消息通知您的亲友")
        finish()

    }

    override fun delOrderSuccess() {
        // The 2-second delay keeps the loading message on screen before the refresh is posted and
        // the screen closes.
        Handler().postDelayed({
            dismissMessageLoading()
            rxBus.post("REFRESH_HOUSEKEEPING")
            finish()
        }, 2000)

    }

    private fun showPaySuccess() {
        // The refresh posted after 2 seconds also reaches this activity's own subscription, which
        // reloads the order to show its new status.
        showLoading("支付成功")
        Handler().postDelayed({
            dismissMessageLoading()
            rxBus.post("REFRESH_HOUSEKEEPING")
        }, 2000)
    }

    private fun startCountDown(str: String?) {
        // The remaining time is computed from the deadline string. If it is zero or negative, for
        // example when the deadline has passed, the timer is created but never started and the
        // label keeps its static text.
        if (timer == null) timer = CodeCountDownTimer(StringUtils.timeToMilllis(str, true), countDownInterval.toLong())
        if (StringUtils.timeToMilllis(str, true) > 0)
            timer!!.start()
    }

    /**
     * Inner, so it can update views and call initData. onFinish reloads the order so the status
     * after the deadline is shown.
     */
    private inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            initData()
        }

        override fun onTick(millisUntilFinished: Long) {
            tv_responseEndTime.text = StringUtils.timeMilllisCount(millisUntilFinished)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            if (resultCode == 200) {
                // A result code of 200 is taken to mean data is present; the !! and the cast throw
                // otherwise. The relative's relId becomes toImId, and the selection switches to
                // family pay.
                val familyAndFriendView = data!!.getSerializableExtra("FamilyAndFriendView") as FamilyMemberBean
                cb_ali.isSelected = false
                cb_familyPay.isSelected = true
                cb_wechat.isSelected = false
                payType = "3"
                toImId = familyAndFriendView.relId
                tv_select.text = "更换其他亲友帮我付"
                ll_familyRole.visibility = View.VISIBLE
                tv_name.text = familyAndFriendView.remarks
                tv_role.text = familyAndFriendView.relRoleDesc

            }


        }
    }
}
