/*
 * Shows one medical consultation order for the "userId" and "orderNo" extras and sets the bottom
 * buttons to match the order's status. The presenter loads the order, and
 * getMedicalOrderDetailsSuccess binds every view and replaces the click listeners. For an unpaid
 * order, the user picks WeChat ("2"), Alipay ("1") or family pay ("3"). A direct payment goes
 * through payMedicalOrder, and the returned string is handed to the matching SDK in
 * payMedicalOrderSuccess. RxBus strings link these steps: "PAY_SUCCESS" leads to
 * "REFRESH_MEDICAL", which reloads the order. The countdown timer also reloads the order when it
 * finishes, and onDestroy removes the subscription and cancels the timer.
 */
package com.caltevel.ouba.module.order.medical

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.Toast
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.MedicalOrderDetailBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.family.FamilyPayActivity
import com.caltevel.ouba.module.message.MedicalChatActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_medical_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MedicalDetailActivity : MVPActivity<MedicalDetailContract.Presenter>(), MedicalDetailContract.View {
    /**
     * Tick length in milliseconds for the response countdown, so the remaining time refreshes once
     * per second.
     */
    private val countDownInterval = 1000
    private var timer: CodeCountDownTimer? = null
    /**
     * Set only in getMedicalOrderDetailsSuccess; getDocIdSuccess reads it, so it must not run
     * before the first detail load has succeeded.
     */
    private lateinit var orderBean: MedicalOrderDetailBean
    /**
     * Payment method currently selected: "2" WeChat, "1" Alipay, "3" family pay. initView sets it
     * to "2", so the isInitialized guard in the pay click only matters if initView has not run.
     */
    private lateinit var payType: String
    /**
     * Copy of payType taken when a pay request is sent, so payMedicalOrderSuccess dispatches on
     * what was requested even if the user changes the selection meanwhile. While it is empty or
     * "3", payMedicalOrderSuccess does nothing.
     */
    private var requestedPayType = ""
    private lateinit var rxBus: RxBus
    override fun createPresenter(): MedicalDetailContract.Presenter {
        return MedicalDetailPresenter(this)
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_medical_detail
    }

    override fun onResume() {
        super.onResume()
        // Only the order's owner, whose token userId equals the "userId" extra, asks for the
        // family-pay status. Doing this on each resume refreshes the label after returning from
        // FamilyPayActivity.
        if (OuBaApplication.getInstance().tokenInfo.userId.equals(intent.getStringExtra("userId"))) {
            getMyFamilyPay()
        }
    }

    /**
     * Starts as true until getMyFamilyPay answers. It is passed to FamilyPayActivity and also
     * picks which hint shows when family pay is chosen without a relative.
     */
    private var isFamilyPayOpen: Boolean = true
    private fun getMyFamilyPay() {
        // The result is delivered on the main thread. payStatus "1" counts as open, and any other
        // value, including null data, counts as closed.
        Api.getInstance().service.getMyFamilyPay(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResultBean<FamilyMemberBean>> {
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

                }, Consumer<Throwable> { it.message?.let { it2 -> Logger.i(it2) } })
    }

    override fun initView() {
        rxBus = RxBus.getInstance()
        // The subscription is keyed by this activity so unSubscribe in onDestroy removes it.
        // showPaySuccess posts "REFRESH_MEDICAL" itself, so a successful payment reloads this page
        // two seconds later.
        rxBus.addSubscription(this, rxBus.doSubscribe(String::class.java, Consumer {
            if (it.equals("PAY_SUCCESS")) {
                showPaySuccess()
            }
            if (it.equals("REFRESH_MEDICAL")) {
                initData()
            }
        }, Consumer { Logger.e(it, it.message ?: "") }))
        titleBar.setTitle("订单详情")
        cb_wechat.isSelected = true
        payType = "2"//微信
        // Each of the three payment rows selects only its own checkbox and sets payType, keeping
        // exactly one method marked.
        ll_wechat.setOnClickListener {
            cb_wechat.isSelected = true
            cb_familyPay.isSelected = false
            cb_ali.isSelected = false
            payType = "2"//微信
        }
        ll_ali.setOnClickListener {
            cb_ali.isSelected = true
            cb_familyPay.isSelected = false
            cb_wechat.isSelected = false
            payType = "1"//支付宝
        }
        // Tapping tv_show hides it and reveals the Alipay row.
        tv_show.setOnClickListener {
            tv_show.visibility = View.GONE
            ll_ali.visibility = View.VISIBLE
        }
        // Selecting the row only sets the type. The relative is chosen through tv_select, and
        // paying before that shows a hint instead.
        ll_familyPay.setOnClickListener {
            cb_ali.isSelected = false
            cb_familyPay.isSelected = true
            cb_wechat.isSelected = false
            payType = "3"


        }
        tv_select.setOnClickListener {
            // Request code 200 is matched in onActivityResult, which also requires result code
            // 200.
            startActivityForResult(Intent(this, FamilyPayActivity::class.java).putExtra("title", "选择亲友").putExtra("isOpen", isFamilyPayOpen).putExtra("isSelect", true), 200)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initData()
    }

    private fun initData() {
        // getStringExtra returns null for a missing extra, and the value is passed on unchanged.
        getMPresenter().getMedicalOrderDetails(intent.getStringExtra("userId"), intent.getStringExtra("orderNo"))
    }

    /**
     * Called on every load and reload, including timer finish and "REFRESH_MEDICAL". Each call
     * sets listeners again, replacing the previous ones rather than adding more.
     */
    override fun getMedicalOrderDetailsSuccess(orderBean: MedicalOrderDetailBean) {
        this.orderBean = orderBean
        // Payment number, time and method are filled only once payMethod is present; otherwise the
        // layout's own text stays.
        if (orderBean.payMethod != null) {
            tv_outTradeNo.text = orderBean.outTradeNo
            tv_payTime.text = StringUtils.timeFormat(orderBean.payTime)
            when (orderBean.payMethod) {
                "1" -> {
                    tv_payMethod.text = "支付宝支付"
                }
                "2" -> {
                    tv_payMethod.text = "微信支付"
                }
                else -> {
                    tv_payMethod.text = "————"
                }
            }
        }
        tv_orderStatusDesc.text = orderBean.orderStatusDesc
        Glide.with(this).load("https://img.app.example/" + orderBean.docAvatar).centerInside().placeholder(R.mipmap.iv_placeholder).into(iv_docAvatar)
        tv_title.text = "${orderBean.docName} ${orderBean.secondCategoryDesc} ${orderBean.docTitleTypeDesc}"
        tv_adviceTypeDesc.text = "${orderBean.adviceTypeDesc} ￥${StringUtils.moneyFormat(orderBean.adviceFee)}"
        tv_docInstitution.text = orderBean.docInstitution
        tv_orderNum.text = orderBean.orderNo
        tv_orderTime.text = StringUtils.timeFormat(orderBean.orderTime)
        tv_patient.text = orderBean.patientInfoObj.name
        // Sex code "1" shows male, "2" female, and anything else shows undisclosed.
        tv_sex.text = if (orderBean.patientInfoObj.sex == "1") "男" else if (orderBean.patientInfoObj.sex == "2") "女" else "保密"
        tv_age.text = orderBean.patientInfoObj.age
        tv_conditionInfo.text = orderBean.conditionInfo
        cl_doc.setOnClickListener {
            WebViewActivity.start(this, "", "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${orderBean.storeId}")
        }
        // Status "1" is the unpaid state with the payment panel and countdown. Any status outside
        // "1"–"5" only gets the common fields bound above.
        when (orderBean.orderStatus) {
            "1" -> {

                // Someone viewing another user's order cannot pay it through family pay, so both
                // family-pay rows are hidden.
                if (!OuBaApplication.getInstance().tokenInfo.userId.equals(intent.getStringExtra("userId"))) {
                    ll_familyPay.visibility = View.GONE
                    ll_family.visibility = View.GONE
                }
                tv_responseEndTime.visibility = View.VISIBLE
                tv_countTime.visibility = View.VISIBLE
                // The deadline text is set at once, then overwritten by each timer tick. When the
                // timer ends, onFinish reloads the order to pick up the new status.
                tv_responseEndTime.text = StringUtils.timeCount(orderBean.responseEndTime, true)
                startCountDown(orderBean.responseEndTime)
                cl_pay.visibility = View.VISIBLE
                btn_goPay.setOnClickListener {
                    if (!::payType.isInitialized) {
                        Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    if (payType == "3") {
                        // toImId is assigned only in onActivityResult, so this checks that a
                        // relative was actually chosen.
                        if (::toImId.isInitialized) {
                            var map = HashMap<String, Any?>()
                            with(orderBean) {
                                map["goodsDesc"] = "$docName $docInstitution"
                                map["goodsType"] = "5"
                                map["orderNo"] = orderNo
                                map["orderPicture"] = docAvatar
                                // The relative is asked to pay the full consultation fee.
                                map["payAmount"] = adviceFee
                                map["toImId"] = toImId
                            }
                            getMPresenter().sendFamilyPay(map)
                        } else {
                            if (isFamilyPayOpen) {
                                ToastUtils.show("请先选择亲友")
                            } else {
                                ToastUtils.show("请先开启亲友付")
                            }
                        }
                    } else {
                        // Record the type before the request so the response can be routed to
                        // WeChat or Alipay.
                        requestedPayType = payType
                        // The user id comes from the loaded order, but the order number comes from
                        // the intent extra.
                        getMPresenter().payMedicalOrder(orderBean.userId, intent.getStringExtra("orderNo"), payType)
                    }
                }
                btn_cancel.visibility = View.GONE
            }
            "2" -> {//待开始
                tv_responseEndTime.visibility = View.GONE
                tv_countTime.visibility = View.GONE
                tv_message.visibility = View.VISIBLE
                tv_message.text = "等待时长48小时后，订单自动取消"
                cl_pay.visibility = View.GONE
                btn_goPay.text = "进入咨询"
                btn_goPay.setOnClickListener {
                    // getDocIm answers through getDocIdSuccess, which opens the chat screen for
                    // this order.
                    getMPresenter().getDocIm(OuBaApplication.getInstance().tokenInfo.userId!!, orderBean.orderNo)
                }
                btn_cancel.visibility = View.VISIBLE
                btn_cancel.setOnClickListener {
                    startActivity(Intent(this, MedicalCancelActivity::class.java).putExtra("userId", orderBean.userId).putExtra("orderNo", orderBean.orderNo))

                }
            }
            "3" -> {//进行中
                tv_message.visibility = View.VISIBLE
                tv_message.text = "医疗咨询进行中，请进入咨询，如咨询结束请确认完成"
                btn_goPay.text = "确认完成"
                cl_pay.visibility = View.GONE
                btn_goPay.setOnClickListener {
                    // After confirmation, orderNo and version go to receiveOrder; success arrives
                    // in receiveOrderSuccess.
                    CommonDialog.Builder(this).setTitle("确认完成").setContent("确认完成后无法撤销，是否确认完成？").setConfirmText("确定").setCancelText("取消").
                            setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                override fun onClick(dialog: Dialog) {
                                    val map = HashMap<String, String>()
                                    map["orderNo"] = orderBean.orderNo
                                    map["version"] = orderBean.version
                                    getMPresenter().receiveOrder(map)
                                    dialog.dismiss()
                                }
                            }).create().show()


                }
                btn_cancel.text = "进入咨询"
                btn_cancel.setOnClickListener {
                    getMPresenter().getDocIm(OuBaApplication.getInstance().tokenInfo.userId!!, orderBean.orderNo)
                }
            }
            "4" -> {//已取消
                cl_pay.visibility = View.GONE
                tv_message.visibility = View.VISIBLE
                // The refund line and refund note appear only when refundAmount is non-empty.
                if (orderBean.refundAmount.isNullOrEmpty()) {
                    tv_message.text = "订单已取消"
                } else {
                    tv_message.text = "订单已取消。退款金额预计在1-7个工作日内退还到您的支付账户"
                    tv_refundAmount.visibility = View.VISIBLE
                    tv_refundAmount.text = "退款金额  ￥${StringUtils.moneyFormat(orderBean.refundAmount)}"
                }
                btn_goPay.text = "再次预订"
                btn_goPay.setOnClickListener {
                    WebViewActivity.start(this, "", "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${orderBean.storeId}")
                }
                btn_cancel.visibility = View.VISIBLE
                btn_cancel.text = "删除订单"
                btn_cancel.setOnClickListener {
                    CommonDialog.Builder(this).setTitle("删除订单").setContent("删除订单后无法撤销，是否确认删除订单？").setConfirmText("确定").setCancelText("取消").
                            setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                                override fun onClick(dialog: Dialog) {
                                    // On success the presenter calls delOrderSuccess, which closes
                                    // this page after a delay.
                                    getMPresenter().delOrder(intent.getStringExtra("orderNo"))
                                    dialog.dismiss()
                                }
                            }).create().show()


                }
            }
            "5" -> {//已完成
                cl_pay.visibility = View.GONE
                cl_result.visibility = View.VISIBLE
                tv_adviceStartTime.text = StringUtils.timeFormat(orderBean.adviceStartTime)
                tv_adviceTimeDuration.text = orderBean.adviceTimeDuration
                tv_inquiryResult.text = orderBean.inquiryResult
                tv_docAdvice.text = orderBean.docAdvice
                tv_message.visibility = View.VISIBLE
                tv_message.text = "咨询已完成"
                btn_cancel.text = "咨询记录"
                btn_cancel.setOnClickListener {

                    getMPresenter().getDocIm(OuBaApplication.getInstance().tokenInfo.userId!!, orderBean.orderNo)
                }

                // evaluateStatus "2" means not yet rated. With any other value, the rating button
                // is hidden.
                if (orderBean.evaluateStatus == "2") {//未评价
                    btn_goPay.text = "去评价"
                    btn_goPay.setOnClickListener {
                        startActivity(Intent(this, MedicalRatedActivity::class.java)
                                .putExtra("orderNo", orderBean.orderNo)
                                .putExtra("docName", "${orderBean.docName} ${orderBean.secondCategoryDesc} ${orderBean.docTitleTypeDesc}")
                                .putExtra("spec", orderBean.docInstitution)
                                .putExtra("coverPicture", orderBean.docAvatar)
                        )


                    }
                } else {
                    btn_goPay.visibility = View.GONE
                }

            }
        }
        // For someone else's order, a false "showPay" extra hides both the pay and edit panels.
        // The default true keeps the edit panel only while status is "1".
        if (!OuBaApplication.getInstance().tokenInfo.userId.equals(intent.getStringExtra("userId"))) {
            if (!intent.getBooleanExtra("showPay", true)) {
                cl_pay.visibility = View.GONE
                cl_edit.visibility = View.GONE
            } else {
                if (orderBean.orderStatus == "1") {
                } else {
                    cl_edit.visibility = View.GONE
                }
            }
        }

    }

    /**
     * The string's format depends on the payType recorded when the request was sent: WeChat gets
     * comma-separated key=value fields, and Alipay gets an order string passed straight to the SDK.
     */
    override fun payMedicalOrderSuccess(string: String) {
        // The payment string is routed by requestedPayType.
        when (requestedPayType) {
            "2" -> {
                val api = WXAPIFactory.createWXAPI(OuBaApplication.getInstance(), null)
                api.registerApp("YOUR_WECHAT_APP_ID")
                val req = PayReq()
                req.appId = "YOUR_WECHAT_APP_ID"
                req.partnerId = "YOUR_WECHAT_PARTNER_ID"
                req.packageValue = "Sign=WXPay"
                // The string is split on commas and each part is trimmed, then its prefix is cut
                // off by length. For example, " prepayid=wx1" gives prepayId "wx1" via
                // substring(9). Fields missing from the string stay unset in the request.
                for (s in string.split(",")) {
                    if (s.trim().startsWith("sign=")) {
                        req.sign = s.trim().substring(5)
                    }
                    if (s.trim().startsWith("prepayid=")) {
                        req.prepayId = s.trim().substring(9)
                    }
                    if (s.trim().startsWith("noncestr=")) {
                        req.nonceStr = s.trim().substring(9)
                    }
                    if (s.trim().startsWith("timestamp=")) {
                        req.timeStamp = s.trim().substring(10)
                    }
                }
                // This only hands the request to WeChat; no payment result is handled in this
                // method.
                api.sendReq(req)
            }
            "1" -> {
                // payV2 blocks, so it runs on the IO dispatcher, and lifecycleScope cancels the
                // coroutine if the activity is destroyed. A "resultStatus" of "9000" posts
                // "PAY_SUCCESS"; any other status shows the cancelled toast.
                this.lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        PayTask(this@MedicalDetailActivity).payV2(string, true)
                    }
                    if (TextUtils.equals(result["resultStatus"], "9000")) {//支付成功
                        rxBus.post("PAY_SUCCESS")
                    } else {
                        Toast.makeText(this@MedicalDetailActivity, "取消支付", Toast.LENGTH_SHORT).show()
                    }

                }


            }

        }
    }

    /**
     * Shown after the order is confirmed complete; content width and height of -1 make the dialog
     * fill the screen.
     */
    override fun receiveOrderSuccess() {
        val view = layoutInflater
                .inflate(R.layout.dialog_recieve_order, null)
        view.findViewById<Button>(R.id.btn_2).setText("返回医疗首页")
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(view))
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(dialog: DialogPlus?, view: View) {
                        // btn_2 opens the medical home web page with the JWT token appended to its
                        // URL.
                        if (view.id == R.id.btn_2) {
                            dialog?.dismiss()
                            val url = "file:///android_asset/www/index.html#/pages/medical/medicalIndex?token=${OuBaApplication.getInstance().tokenInfo.jwtToken}"
                            WebViewActivity.start(this@MedicalDetailActivity, "title", url)

                        }
                        // Any click the dialog reports closes it and posts "REFRESH_MEDICAL" so
                        // subscribers reload.
                        dialog?.dismiss()
                        rxBus.post("REFRESH_MEDICAL")

                    }

                }).setContentWidth(-1).setContentHeight(-1).create()

        dialog.show()
    }

    override fun getDocIdSuccess(imId: String) {
        var chatInfo = ChatInfo()
        chatInfo.type = 1
        chatInfo.id = imId
        chatInfo.chatName = "健康咨询"
        // The order number is sent along with the chat info so the chat screen knows which order
        // it belongs to.
        startActivity(Intent(this, MedicalChatActivity::class.java).putExtra("orderNo", orderBean.orderNo).putExtra("chatInfo", chatInfo))
    }

    /**
     * Once the family-pay request is sent, this page closes and the relative completes the payment
     * elsewhere.
     */
    override fun sendFamilyPaySuccess() {
        ToastUtils.show("已通过消息通知您的亲友")
        finish()

    }

    /**
     * Waits two seconds, then dismisses the loading view, broadcasts a refresh and closes the
     * page.
     */
    override fun delOrderSuccess() {
        Handler().postDelayed({
            dismissMessageLoading()
            rxBus.post("REFRESH_MEDICAL")
            finish()
        }, 2000)
    }


    /**
     * Shows a "payment succeeded" loading view for two seconds, then posts "REFRESH_MEDICAL",
     * which reloads this page through the subscription in initView.
     */
    private fun showPaySuccess() {
        showLoading("支付成功")
        Handler().postDelayed({
            dismissMessageLoading()
            rxBus.post("REFRESH_MEDICAL")
        }, 2000)
    }


    /**
     * Removing the subscription and cancelling the timer stops RxBus events and ticks from
     * reaching views after destruction.
     */
    override fun onDestroy() {
        rxBus.unSubscribe(this)
        timer?.let {
            it.cancel()
            timer = null
        }
        super.onDestroy()
    }

    /**
     * IM id of the relative chosen for family pay. It is set only from the FamilyPayActivity
     * result and checked with isInitialized before use.
     */
    private lateinit var toImId: String
    private fun startCountDown(time: String) {
        // The timer is rebuilt on every call with the time left until the current deadline.
        timer?.cancel()
        timer = CodeCountDownTimer(StringUtils.timeToMilllis(time, true), countDownInterval.toLong())
        // A deadline already reached gives zero or less and is never started, so onFinish does not
        // fire and cannot reload the order in a loop.
        if (StringUtils.timeToMilllis(time, true) > 0) {
            timer!!.start()
        }
    }

    /**
     * An inner class, so it can update the activity's views and call initData.
     */
    private inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            tv_responseEndTime.text = StringUtils.timeMilllisCount(millisUntilFinished)
        }

        override fun onFinish() {
            initData()
        }
    }

    /**
     * Result code 200 carries a FamilyMemberBean under "FamilyAndFriendView". Picking a relative
     * also switches the payment method to family pay. data!! assumes that result always comes with
     * an intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == 200) {
            val bean = data!!.getSerializableExtra("FamilyAndFriendView") as FamilyMemberBean
            cb_ali.isSelected = false
            cb_familyPay.isSelected = true
            cb_wechat.isSelected = false
            payType = "3"
            toImId = bean.relId
            tv_select.text = "更换其他亲友帮我付"
            ll_familyRole.visibility = View.VISIBLE
            tv_name.text = bean.remarks
            tv_role.text = bean.relRoleDesc
        }
    }
}
