/*
 * Shows the detail screen for an aged-housing stay: either a house order (intent type 1) or a
 * viewing reservation (type 2). From it the user can pay, cancel, delete, review or rebook.
 * initData asks the presenter for the order that type selects, and the presenter answers through
 * getHouseOrderDetailsSuccess or getReserveOrderDetailsSuccess, which fill the shared layout and
 * wire the two bottom buttons by status. Payment state lives in payType, requestedPayType, toImId
 * and isFamilyPayOpen, which are set by the pay-method rows, the relative picker result and the
 * family-pay status request. RxBus strings trigger a success notice or a reload, and a countdown
 * timer reloads the order when the payment window runs out.
 */
package com.caltevel.ouba.module.order.aged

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
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.AgedOrderDetailBean
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.ReserveRecordDtoList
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
 * Implements the presenter's View callbacks. Order, payment and family-pay requests go through
 * getMPresenter() and come back into the Success methods below; only the family-pay status is
 * fetched directly through Api.
 */
class AgedHouseDetailActivity : MVPActivity<AgedHouseDetailContract.Presenter>(), AgedHouseDetailContract.View {

    private lateinit var rxBus: RxBus
    /**
     * Order kind read from the "type" extra in initView. 1 loads a house order and 2 a
     * reservation; any other value, including the default 0, makes initData request nothing.
     */
    private var type = 0
    /**
     * Payment countdown for status-1 house orders. initData cancels and clears it so that
     * startCountDown builds a new one with the fresh remaining time.
     */
    private var timer: CodeCountDownTimer? = null
    /**
     * Tick period in milliseconds, so the remaining time shown refreshes once a second.
     */
    private val countDownInterval = 1000
    /**
     * Whether family pay is switched on for the current user. It starts true, so until
     * getMyFamilyPay answers, the picker is opened as enabled and the pay button asks the user to
     * pick a relative.
     */
    private var isFamilyPayOpen = true

    override fun createPresenter(): AgedHouseDetailContract.Presenter {
        return AgedHouseDetailPresenter(this)
    }

    /**
     * Refreshes the family-pay state each time the screen comes to the front, for example after
     * family pay was enabled from the picker. This runs only when the logged-in user's id equals
     * the "userId" extra.
     */
    override fun onResume() {
        super.onResume()
        if (OuBaApplication.getInstance().tokenInfo.userId == intent.getStringExtra("userId")){
            getMyFamilyPay()
        }
    }

    /**
     * payStatus "1" means on; any other value, including a missing data object, counts as off and
     * changes the tv_select hint to one that leads to enabling it. A response with success false
     * shows its message and leaves isFamilyPayOpen as it was. Stream errors go to
     * FamilyPayErrorConsumer.
     */
    private fun getMyFamilyPay() {
        Api.getInstance()
            .service
            .getMyFamilyPay(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success){
                    if (it.data?.payStatus == "1") {
                        isFamilyPayOpen = true
                        findViewById<TextView>(R.id.tv_select).text = "选择帮我代付的亲友"
                    }else{
                        isFamilyPayOpen = false
                        findViewById<TextView>(R.id.tv_select).text = "前往开启亲友付"
                    }
                }else{
                    ToastUtils.show(it.message)
                }
            },FamilyPayErrorConsumer)
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_house_detail
    }

    /**
     * Id of the relative chosen in FamilyPayActivity, set only in onActivityResult. The pay button
     * checks isInitialized to learn whether a relative has been picked.
     */
    private lateinit var toImId: String

    /**
     * Registers this activity on RxBus so onDestroy can remove the subscription, reads the order
     * type, and wires the pay-method rows. The three rows act as radio buttons: each click selects
     * its own check image, clears the other two and sets payType.
     */
    override fun initView() {
        rxBus = RxBus.getInstance()
        // Both checks run for every string event, so "PAY_SUCCESS" shows the notice,
        // "REFRESH_AGED" reloads, and any other string is ignored.
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java, Consumer {
            if (it == "PAY_SUCCESS"){
                showPaySuccess()
            }
            if ("REFRESH_AGED" == it){
                initData()
            }
        },InitViewErrorConsumer))
        // initData branches on this value, so it must be read before initData is called.
        type = intent.getIntExtra("type", 0)

        if (type == 1) {
            findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_fee).visibility = View.VISIBLE
        }
        titleBar.setTitle("订单详情")
        // WeChat is preselected, so payType holds a value from here on.
        findViewById<ImageView>(R.id.cb_wechat).isSelected = true
        payType = "2"
        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            findViewById<ImageView>(R.id.cb_wechat).isSelected = true
            findViewById<ImageView>(R.id.cb_familyPay).isSelected = false
            findViewById<ImageView>(R.id.cb_ali).isSelected = false
            payType = "2"
        }
        findViewById<LinearLayout>(R.id.ll_ali).setOnClickListener {
            findViewById<ImageView>(R.id.cb_ali).isSelected = true
            findViewById<ImageView>(R.id.cb_familyPay).isSelected = false
            findViewById<ImageView>(R.id.cb_wechat).isSelected = false
            payType = "1"
        }
        // Tapping tv_show hides itself and shows the Alipay row in its place.
        findViewById<TextView>(R.id.tv_show).setOnClickListener {
            findViewById<TextView>(R.id.tv_show).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_ali).visibility = View.VISIBLE
        }
        // Choosing family pay only records payType "3"; paying still needs a relative picked
        // through tv_select.
        findViewById<LinearLayout>(R.id.ll_familyPay).setOnClickListener {
            findViewById<ImageView>(R.id.cb_ali).isSelected = false
            findViewById<ImageView>(R.id.cb_familyPay).isSelected = true
            findViewById<ImageView>(R.id.cb_wechat).isSelected = false
            payType = "3"
        }

        // Request code 200 is matched in onActivityResult. isOpen passes the latest known
        // family-pay state, and isSelect is passed as true.
        findViewById<TextView>(R.id.tv_select).setOnClickListener {
            startActivityForResult(Intent(this, FamilyPayActivity::class.java)
                .putExtra("title","选择亲友")
                .putExtra("isOpen",isFamilyPayOpen)
                .putExtra("isSelect",true), 200)
        }
    }

    /**
     * Pay method code: "1" Alipay, "2" WeChat, "3" family pay. The same "1" and "2" codes are used
     * to label payMethod in the house-order view.
     */
    private lateinit var payType: String
    /**
     * Copy of payType taken when a pay request is sent. payHouseOrder reads this copy rather than
     * payType, and the empty default matches none of its branches.
     */
    private var requestedPayType = ""

    /**
     * Loads the order once the base class has set the screen up; initData needs type, which
     * initView reads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    /**
     * Clearing the timer first matters: startCountDown builds a timer only when none exists, so a
     * reload from REFRESH_AGED or from the countdown's own onFinish would otherwise reuse the old
     * duration. The "userId" and "orderNo" extras are asserted non-null.
     */
    private fun initData() {
        timer?.cancel()
        timer = null
        when (type) {
            1 -> getMPresenter().getHouseOrderDetails(
                intent.getStringExtra("userId")!!,
                intent.getStringExtra("orderNo")!!
            )
            2 -> getMPresenter().getReserveOrderDetails(
                intent.getStringExtra("orderNo")!!
            )
        }
    }

    /**
     * Set by getReserveOrderDetailsSuccess. receiveOrderSuccess checks isInitialized to learn
     * which kind of order was loaded.
     */
    private lateinit var reserveOrderBean: ReserveRecordDtoList

    /**
     * Reuses the house-order layout for a viewing reservation. It hides the pay section and
     * service rows, relabels the name and house rows, then sets the bottom buttons by
     * reserveStatus.
     */
    override fun getReserveOrderDetailsSuccess(orderBean: ReserveRecordDtoList) {
        reserveOrderBean = orderBean
        findViewById<TextView>(R.id.tv_orderStatusDesc).text = orderBean.reserveStatusDesc
        findViewById<TextView>(R.id.tv_serviceTypeDesc_1).visibility = View.GONE
        findViewById<TextView>(R.id.tv_serviceTypeDesc).visibility = View.GONE
        findViewById<Group>(R.id.group_pay).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
        findViewById<TextView>(R.id.tv_houseNameDesc).text = "预约看房日期"
        // Keeps the first ten characters of the date string, so the string must be at least that
        // long; the same holds for possStartDate and possEndDate below.
        findViewById<TextView>(R.id.tv_houseName).text = orderBean.reserveDate.substring(0,10)
        findViewById<TextView>(R.id.tv_mealName).visibility = View.GONE
        findViewById<TextView>(R.id.tv_setMealName).visibility = View.GONE
        findViewById<TextView>(R.id.tv_house).text = "意向房型"
        // houseName and both stay dates are optional here; when they are absent, their views keep
        // the layout text.
        if (!orderBean.houseName.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_reserveCnt).text = orderBean.houseName
        }
        if (orderBean.possStartDate != null){
            findViewById<TextView>(R.id.tv_possStartDate).text = orderBean.possStartDate.substring(0,10)
        }
        if (orderBean.possEndDate != null){
            findViewById<TextView>(R.id.tv_possEndDate).text = orderBean.possEndDate.substring(0,10)
        }
        findViewById<TextView>(R.id.tv_goodsName).text = orderBean.storeName
        findViewById<TextView>(R.id.tv_contactTel).text = orderBean.contactTel
        findViewById<TextView>(R.id.tv_orderNum).text = orderBean.orderNo
        findViewById<TextView>(R.id.tv_orderTime).text = StringUtils.timeFormat(orderBean.createTime)

        // A comma is appended after each name and the last character is cut, e.g. names "A" and
        // "B" give "A,B," and then "A,B". A null or empty list hides the whole row instead.
        if (!orderBean.peopleInfoList.isNullOrEmpty()){
            val buffer = StringBuffer()
            for (people in orderBean.peopleInfoList) {
                buffer.append("${people.name},")
            }
            findViewById<TextView>(R.id.tv_peopleInfo).text = buffer.substring(0, buffer.length - 1)
        }else{
            findViewById<ConstraintLayout>(R.id.cl_peopleInfo).visibility = View.GONE
        }

        // Tapping the store card opens the bundled web page for the house layout, passing baseId,
        // houseNo and storeId as query parameters.
        findViewById<ConstraintLayout>(R.id.cl_goods).setOnClickListener {
            WebViewActivity.start(
                this,
                "",
                "file:///android_asset/www/index.html#/pages/aged/layoutInfo?baseId=${orderBean.baseId}&houseNo=${orderBean.houseNo}&storeId=${orderBean.storeId}"
            )
        }

        // reserveStatus "1" allows only cancelling; "2" shows the actual viewing date and a rebook
        // or review action; "3" shows the cancellation and a rebook action. Any other value leaves
        // both buttons as the layout has them.
        when (orderBean.reserveStatus) {
            "1" -> {
                findViewById<Button>(R.id.btn_goPay).visibility = View.GONE
                // AgedCancelActivity gets the owner id, the order type and the order number, the
                // same extras the house-order cancel buttons send.
                findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                    startActivity(
                        Intent(
                            this,
                            AgedCancelActivity::class.java
                        ).putExtra("userId", orderBean.userId)
                            .putExtra("type",type)
                            .putExtra("orderNo", orderBean.orderNo)
                    )
                }
            }
            "2" -> {
                findViewById<TextView>(R.id.tv_pay_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pay_1).text = "看房日期"
                findViewById<TextView>(R.id.tv_payMethod).visibility = View.VISIBLE
                // actualDate must also be at least ten characters long.
                findViewById<TextView>(R.id.tv_payMethod).text =
                    orderBean.actualDate.substring(0,10)
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
                // evaluateStatus "2" (not yet rated) offers a review. Any other value leaves the
                // button with its layout text and no listener set here.
                if (orderBean.evaluateStatus == "1"){
                    findViewById<Button>(R.id.btn_goPay).text = "再次预订"
                    findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                        WebViewActivity.start(
                            this,
                            "",
                            "file:///android_asset/www/index.html#/pages/aged/layoutInfo?baseId=${orderBean.baseId}&houseNo=${orderBean.houseNo}&storeId=${orderBean.storeId}"
                        )
                    }
                }else if (orderBean.evaluateStatus == "2") {
                    findViewById<Button>(R.id.btn_goPay).text = "点评"
                    findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                        startActivity(
                            Intent(
                                this,
                                AgedRatedActivity::class.java
                            )
                                .putExtra("storeName", orderBean.storeName)
                                .putExtra("type", 1)
                                .putExtra(
                                    "spec",
                                    orderBean.serviceTypeDesc + "  " + orderBean.houseName
                                )
                                .putExtra("orderNo", orderBean.orderNo)
                                .putExtra("coverPicture", orderBean.coverPicture)
                        )
                    }
                }
            }
            "3" -> {
                findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
                // Joins the cancel type and the reason into the banner text.
                findViewById<TextView>(R.id.tv_message).text = "${orderBean.cancelTypeDesc},取消原因:${orderBean.cancelReason}"
                findViewById<TextView>(R.id.tv_pay_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pay_1).text = "取消时间"
                findViewById<TextView>(R.id.tv_payMethod).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_payMethod).text =
                    StringUtils.timeFormat(orderBean.cancelTime)
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
                findViewById<Button>(R.id.btn_goPay).text = "再次预订"
                findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                    WebViewActivity.start(
                        this,
                        "",
                        "file:///android_asset/www/index.html#/pages/aged/layoutInfo?baseId=${orderBean.baseId}&houseNo=${orderBean.houseNo}&storeId=${orderBean.storeId}"
                    )
                }
            }
        }
        initContactButton(reserveOrderBean.storeId)
    }

    /**
     * Attaches the contact handlers. The IM listener is built with this activity, while
     * PhoneClickListener is a single shared object.
     */
    private fun initContactButton(storeId: String) {
        findViewById<TextView>(R.id.tv_im).setOnClickListener(ContactImClickListener(this))
        findViewById<TextView>(R.id.tv_phone).setOnClickListener(PhoneClickListener)
    }

    /**
     * Set by getHouseOrderDetailsSuccess and read by receiveOrderSuccess to fill the review screen
     * extras.
     */
    private lateinit var houseOrderBean: AgedOrderDetailBean

    /**
     * Fills the house-order view: payment record, price breakdown, discount and deposit rows, stay
     * details and guest names. It then sets the message, countdown and bottom buttons by
     * orderStatus, and finally trims the pay and edit sections when the viewer is not the order's
     * owner.
     */
    override fun getHouseOrderDetailsSuccess(orderBean: AgedOrderDetailBean) {
        houseOrderBean = orderBean
        findViewById<TextView>(R.id.tv_orderStatusDesc).text = orderBean.orderStatusDesc
        // The payment record is filled only once payMethod exists; otherwise those views keep
        // their layout text.
        if (orderBean.payMethod != null) {
            findViewById<TextView>(R.id.tv_outTradeNo).text = orderBean.outTradeNo
            findViewById<TextView>(R.id.tv_payTime).text = StringUtils.timeFormat(orderBean.payTime)
            when(orderBean.payMethod){
                "1" -> findViewById<TextView>(R.id.tv_payMethod).text = "支付宝支付"
                "2" -> findViewById<TextView>(R.id.tv_payMethod).text = "微信支付"
                else -> findViewById<TextView>(R.id.tv_payMethod).text = "————"
            }
        }
        // Shows the price formula as unit amount * days * count, e.g. reserveDays 30 and
        // reserveCnt 2 give "￥" plus the formatted compAmount followed by "*30*2".
        findViewById<TextView>(R.id.tv_totalAmountDetail).text =
            "￥" + StringUtils.moneyFormat(orderBean.compAmount) + "*" +
                    orderBean.reserveDays + "*" + orderBean.reserveCnt
        findViewById<TextView>(R.id.tv_totalAmount).text =
            "¥ " + StringUtils.moneyFormat(orderBean.totalAmount)
        findViewById<TextView>(R.id.tv_reserveAmount).text =
            "¥ " + StringUtils.moneyFormat(orderBean.reserveAmount)
        findViewById<TextView>(R.id.tv_payAmount).text =
            "实付 ¥ " + StringUtils.moneyFormat(orderBean.payAmount)
        findViewById<TextView>(R.id.tv_serviceTypeDesc).text =
            orderBean.serviceTypeDesc
        findViewById<TextView>(R.id.tv_houseName).text = orderBean.houseName
        findViewById<TextView>(R.id.tv_setMealName).text = orderBean.setMealName
        findViewById<TextView>(R.id.tv_reserveCnt).text = orderBean.reserveCnt
        // Billing type "2" shows a monthly price with the per-day amount in grey; "1" and every
        // other value show compAmount per day.
        when(orderBean.billingStandardType){
            "1" -> {
                findViewById<TextView>(R.id.tv_billDetail).text = Html
                    .fromHtml("<font><small>￥</small></font>"+
                                "${StringUtils.moneyFormat(orderBean.compAmount)}<font><small>/天</small>")
            }
            "2" -> {
                findViewById<TextView>(R.id.tv_billDetail).text = Html
                    .fromHtml("<font><small>￥</small></font>${StringUtils.moneyFormat(orderBean.compAmount)}<font><small>/月</small> "+
                                    "<font color='#999999'><small>（单天￥${StringUtils.moneyFormat(orderBean.compDayAmount)}）</small></font>")
            }
            else -> {
                findViewById<TextView>(R.id.tv_billDetail).text = Html
                    .fromHtml("<font><small>￥</small></font>"+
                                "${StringUtils.moneyFormat(orderBean.compAmount)}<font><small>/天</small>")
            }
        }
        // discount is a fraction shown as a tenths rating: "0.9" becomes 0.9 * 10 = 9.0, rendered
        // as "9.0折". discountType "1" picks the monthly label and any other value the quarterly
        // one. A null discount hides the whole discount group.
        if (orderBean.discount == null){
            findViewById<Group>(R.id.group_discount).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_discountType).text =
                (if(orderBean.discountType == "1") "月住折扣" else "季住折扣") +
                        "${orderBean.discount.toDouble() * 10}折"
            findViewById<TextView>(R.id.tv_discountAmount).text =
                "- ¥ ${StringUtils.moneyFormat(orderBean.discountAmount)}"
        }

        // reserveType "2" hides the deposit and tail-amount group; any other type shows both
        // amounts.
        if (orderBean.reserveType == "2"){
            findViewById<Group>(R.id.group_reserveType).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.tv_tailAmount).text =
                "¥ " + StringUtils.moneyFormat(orderBean.tailAmount)
            findViewById<TextView>(R.id.tv_deposit).text =
                "¥ " + StringUtils.moneyFormat(orderBean.deposit)
        }

        findViewById<ConstraintLayout>(R.id.cl_goods).setOnClickListener {
            WebViewActivity.start(
                this,
                "",
                "file:///android_asset/www/index.html#/pages/aged/layoutInfo?baseId=${orderBean.baseId}&houseNo=${orderBean.houseNo}&storeId=${orderBean.storeId}"
            )
        }

        // Unlike the reservation view, both stay dates are taken as present and at least ten
        // characters long.
        findViewById<TextView>(R.id.tv_possStartDate).text = orderBean.possStartDate.substring(0,10)
        findViewById<TextView>(R.id.tv_possEndDate).text = orderBean.possEndDate.substring(0,10)
        findViewById<TextView>(R.id.tv_goodsName).text = orderBean.storeName
        findViewById<TextView>(R.id.tv_contactTel).text = orderBean.contactTel
        findViewById<TextView>(R.id.tv_orderNum).text = orderBean.orderNo
        findViewById<TextView>(R.id.tv_orderTime).text = StringUtils.timeFormat(orderBean.createTime)
        // Same join as the reservation view, but with no empty-list branch. A trailing comma, if
        // any, is dropped.
        val buffer = StringBuffer()
        for (people in orderBean.peopleInfoList) {
            buffer.append("${people.name},")
        }
        findViewById<TextView>(R.id.tv_peopleInfo).text = buffer.removeSuffix(",")
        // Status "1" awaits payment and is the only branch that starts the countdown and wires the
        // pay button. "2" and "3" allow cancelling, "4" offers delete and rebook, and "5" offers a
        // review when evaluateStatus is "2". Unknown values leave the layout defaults.
        when (orderBean.orderStatus) {
            "1" -> {
                // Family pay is offered only to the order's owner, so both family rows are hidden
                // for anyone else.
                if (OuBaApplication.getInstance().tokenInfo.userId != intent.getStringExtra("userId")){
                    findViewById<LinearLayout>(R.id.ll_familyPay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_family).visibility = View.GONE
                }
                //支付时间
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.VISIBLE
                // The initial text comes from StringUtils.timeCount; after that, each timer tick
                // overwrites it.
                findViewById<TextView>(R.id.tv_responseEndTime).text =
                    StringUtils.timeCount(orderBean.responseEndTime, true)
                startCountDown(orderBean.responseEndTime)
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                    if (!::payType.isInitialized) {
                        Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    // Family pay does not call the pay endpoint. With a relative picked, it sends
                    // that relative a request carrying the store name, goods type "2", order
                    // number, cover picture, amount and the relative's id. Without one, it tells
                    // the user either to pick a relative or first to enable family pay.
                    if (payType == "3") {
                        if (::toImId.isInitialized){
                            val map = HashMap<String,Any>()
                            map["goodsDesc"] = orderBean.storeName
                            map["goodsType"] = "2"
                            map["orderNo"] = orderBean.orderNo
                            map["orderPicture"] = orderBean.coverPicture
                            map["payAmount"] = orderBean.payAmount
                            map["toImId"] = toImId
                            getMPresenter().sendFamilyPay(map)
                        }else {
                            if (isFamilyPayOpen){
                                ToastUtils.show("请先选择亲友")
                            }else{
                                ToastUtils.show("请先开启亲友付")
                            }
                        }
                        return@setOnClickListener
                    }

                    // payHouseOrder(String) branches on the payType recorded here, so the
                    // selection at the time of the tap decides which SDK handles the string.
                    requestedPayType = payType
                    // The order number comes from the intent and the user id from the loaded
                    // order; the pay string comes back through payHouseOrder(String).
                    getMPresenter().payHouseOrder(
                        orderBean.userId,
                        intent.getStringExtra("orderNo")!!,
                        payType
                    )
                }
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
            }
            "2" -> {
                //支付时间
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.GONE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_message).text = "订单提交成功，等待商家确认"
                findViewById<Button>(R.id.btn_goPay).visibility = View.GONE
                findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                    startActivity(
                        Intent(
                            this,
                            AgedCancelActivity::class.java
                        ).putExtra("userId", orderBean.userId)
                            .putExtra("type",type)
                            .putExtra("orderNo", orderBean.orderNo)
                    )
                }
            }
            "3" -> {
                //支付时间
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.GONE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_message).text = "订单商家已确认，期待您的入住"
                // Status "3" is the only one that shows the confirm-time row and turns the main
                // button into confirm check-in, which ConfirmCheckInClickListener handles with the
                // loaded order.
                findViewById<RelativeLayout>(R.id.ll_confirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_confirmTime).text =
                    StringUtils.timeFormat(orderBean.confirmTime)
                findViewById<Button>(R.id.btn_goPay).text = "确认入住"
                findViewById<Button>(R.id.btn_goPay).setOnClickListener(ConfirmCheckInClickListener(this, orderBean))
                findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                    startActivity(
                        Intent(
                            this,
                            AgedCancelActivity::class.java
                        ).putExtra("userId", orderBean.userId)
                            .putExtra("type",type)
                            .putExtra("orderNo", orderBean.orderNo)
                    )
                }
            }
            "4" -> {
                findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
                // House orders read cancelCause, where reservations read cancelReason.
                findViewById<TextView>(R.id.tv_message).text = "${orderBean.cancelTypeDesc},取消原因:${orderBean.cancelCause}"
                findViewById<TextView>(R.id.tv_pay_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pay_1).text = "取消时间"
                findViewById<TextView>(R.id.tv_payMethod).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_payMethod).text =
                    StringUtils.timeFormat(orderBean.cancelTime)
                //支付时间
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.GONE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
                // In status "4" the secondary button is relabelled to delete the order.
                // DeleteOrderClickListener handles it, and delOrderSuccess then closes the screen.
                findViewById<Button>(R.id.btn_cancel).text = "删除订单"
                findViewById<Button>(R.id.btn_cancel).setOnClickListener(DeleteOrderClickListener(this, orderBean))
                findViewById<Button>(R.id.btn_goPay).text = "再次预订"
                findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                    WebViewActivity.start(
                        this,
                        "",
                        "file:///android_asset/www/index.html#/pages/aged/layoutInfo?baseId=${orderBean.baseId}&houseNo=${orderBean.houseNo}&storeId=${orderBean.storeId}"
                    )
                }
            }
            "5" -> {
                //支付时间
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.GONE
                findViewById<TextView>(R.id.tv_countTime).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_message).text = "订单已完成，祝您入住愉快"
                // The review uses type 2 and spec houseName plus setMealName, the same extras
                // receiveOrderSuccess sends for house orders. Without a pending review, the main
                // button is hidden.
                if (orderBean.evaluateStatus == "2"){
                    findViewById<Button>(R.id.btn_goPay).text = "点评"
                    findViewById<Button>(R.id.btn_goPay).setOnClickListener {
                        startActivity(
                            Intent(
                                this,
                                AgedRatedActivity::class.java
                            )
                                .putExtra("storeName", orderBean.storeName)
                                .putExtra("type", 2)
                                .putExtra(
                                    "spec",
                                    orderBean.houseName + "  " + orderBean.setMealName
                                )
                                .putExtra("orderNo", orderBean.orderNo)
                                .putExtra("coverPicture", orderBean.coverPicture)
                        )
                    }
                }else {
                    findViewById<Button>(R.id.btn_goPay).visibility = View.GONE
                }
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
            }
            else -> {
            }
        }

        // These viewer checks run after the status branch, so they override it. For a non-owner,
        // showPay false (the default is true) hides the pay and edit sections in every status;
        // otherwise the edit section is hidden outside status "1".
        if (OuBaApplication.getInstance().tokenInfo.userId != intent.getStringExtra("userId")){
            if (!intent.getBooleanExtra("showPay",true)){
                findViewById<ConstraintLayout>(R.id.cl_pay).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_edit).visibility = View.GONE
            }else{
                if (orderBean.orderStatus != "1"){
                    findViewById<ConstraintLayout>(R.id.cl_edit).visibility = View.GONE
                }
            }
        }
        initContactButton(houseOrderBean.storeId)
    }

    /**
     * "2" goes to the WeChat SDK and "1" to the Alipay helper, using the payType recorded when the
     * request was made. Any other payType, including "3", does nothing here.
     */
    override fun payHouseOrder(string: String) {
        when (requestedPayType) {
            "2" -> {
                val api = WXAPIFactory.createWXAPI(OuBaApplication.getInstance(), null)
                api.registerApp("YOUR_WECHAT_APP_ID")
                val req = PayReq()
                req.appId = "YOUR_WECHAT_APP_ID"
                req.partnerId = "YOUR_WECHAT_PARTNER_ID"
                req.packageValue = "Sign=WXPay"
                // the pay parameters come as comma separated key=value pairs
                string.split(",").forEach {
                    // Each substring offset equals its prefix length, e.g. " prepayid=abc" trims
                    // to "prepayid=abc" and yields "abc". A key missing from the string leaves
                    // that field unset.
                    if (it.trim().startsWith("sign=")) {
                        req.sign = it.trim().substring(5)
                    }
                    if (it.trim().startsWith("prepayid=")) {
                        req.prepayId = it.trim().substring(9)
                    }
                    if (it.trim().startsWith("noncestr=")) {
                        req.nonceStr = it.trim().substring(9)
                    }
                    if (it.trim().startsWith("timestamp=")) {
                        req.timeStamp = it.trim().substring(10)
                    }
                }
                // This does not wait for the payment result; this screen shows success in the
                // "PAY_SUCCESS" handler registered in initView.
                api.sendReq(req)
            }
            "1" -> {
                // The Alipay call runs in lifecycleScope, so the coroutine is cancelled when the
                // activity is destroyed.
                lifecycleScope.launch {
                    payHouseOrderByAli(
                        this@AgedHouseDetailActivity,
                        string
                    )
                }
            }
        }
    }

    /**
     * Shows a full-screen dialog that back cannot dismiss. btn_2 returns to the aged home page;
     * btn_1 opens the review screen for whichever order bean is loaded, with the same extras as
     * the status-based review buttons. Any click the dialog reports then posts "REFRESH_AGED" and
     * dismisses it.
     */
    override fun receiveOrderSuccess() {
        val view =
            layoutInflater.inflate(R.layout.dialog_recieve_order, null)
        view.findViewById<Button>(R.id.btn_2).text = "返回养老首页"
        DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(view))
            .setOnClickListener { dialog, v ->
                when (v.id) {
                    R.id.btn_2 -> {
                        dialog.dismiss()
                        WebViewActivity.start(
                            this,
                            "title",
                            "file:///android_asset/www/index.html#/pages/aged/agedIndex"
                        )
                    }
                    R.id.btn_1 -> {
                        if (::houseOrderBean.isInitialized){
                            startActivity(Intent(this, AgedRatedActivity::class.java)
                                .putExtra("storeName", houseOrderBean.storeName)
                                .putExtra("type", 2)
                                .putExtra("spec", houseOrderBean.houseName+"  "+houseOrderBean.setMealName)
                                .putExtra("orderNo", houseOrderBean.orderNo)
                                .putExtra("coverPicture",houseOrderBean.coverPicture))
                        }
                        if (::reserveOrderBean.isInitialized){
                            startActivity(Intent(this, AgedRatedActivity::class.java)
                                .putExtra("storeName", reserveOrderBean.storeName)
                                .putExtra("type",
                                    1
                                )
                                .putExtra("spec", reserveOrderBean.serviceTypeDesc+"  "+ reserveOrderBean.houseName)
                                .putExtra("orderNo", reserveOrderBean.orderNo)
                                .putExtra("coverPicture",
                                    reserveOrderBean.coverPicture
                                ))
                        }
                    }
                }
                rxBus.post("REFRESH_AGED")
                dialog.dismiss()
            }
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * The relative has been notified, so the family-pay flow ends by closing the screen.
     */
    override fun sendFamilyPaySuccess() {
        ToastUtils.show("已通过消息通知您的亲友")
        finish()
    }

    /**
     * Waits two seconds, then hides the loading message, posts "REFRESH_AGED" and closes the
     * screen.
     */
    override fun delOrderSuccess() {
        Handler().postDelayed({
            dismissMessageLoading()
            rxBus.post("REFRESH_AGED")
            finish()
        }, 2000)
    }

    /**
     * Shows a success message for two seconds, then posts "REFRESH_AGED", the same string that
     * initView's subscription treats as a reload request.
     */
    private fun showPaySuccess() {
        showLoading("支付成功")
        Handler().postDelayed({
            dismissMessageLoading()
            this.rxBus.post("REFRESH_AGED")
        }, 2000)
    }

    /**
     * Unsubscribing and cancelling the timer stop later events and ticks from touching this
     * activity's views or starting initData again after destruction.
     */
    override fun onDestroy() {
        rxBus.unSubscribe(this)
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    /**
     * An inner class, so ticks can reach the activity's views and onFinish can call initData.
     */
    private inner class CodeCountDownTimer internal constructor(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tv_responseEndTime).text =
                StringUtils.timeMilllisCount(millisUntilFinished)
        }

        /**
         * When the payment window runs out, the order is reloaded, so the server's current status
         * decides what the screen shows.
         */
        override fun onFinish() {
            initData()
        }
    }

    /**
     * time is converted to remaining milliseconds. The timer is built only when none exists and is
     * started only when that remainder is positive, so a deadline already passed keeps the initial
     * text with no ticking.
     */
    private fun startCountDown(time: String) {
        if (timer == null) {
            timer = CodeCountDownTimer(StringUtils.timeToMilllis(time, true), countDownInterval.toLong())
        }
        if (StringUtils.timeToMilllis(time, true) > 0) {
            timer!!.start()
        }
    }

    /**
     * Handles the relative picker started from tv_select. Result code 200 is a screen-specific
     * code, not RESULT_OK. The chosen FamilyMemberBean arrives as the "FamilyAndFriendView" extra,
     * and data is asserted non-null. Picking a relative also selects family pay and stores relId
     * as the recipient the pay button uses.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200){
            when(resultCode){
                200 ->{
                    val bean = data!!.getSerializableExtra("FamilyAndFriendView") as FamilyMemberBean
                    findViewById<ImageView>(R.id.cb_ali).isSelected = false
                    findViewById<ImageView>(R.id.cb_familyPay).isSelected = true
                    findViewById<ImageView>(R.id.cb_wechat).isSelected = false
                    payType = "3"
                    toImId = bean.relId
                    findViewById<TextView>(R.id.tv_select).text = "更换其他亲友帮我付"
                    findViewById<LinearLayout>(R.id.ll_familyRole).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_name).text =bean.remarks
                    findViewById<TextView>(R.id.tv_role).text =bean.relRoleDesc
                }
            }
        }
    }
}
