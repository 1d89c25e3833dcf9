/*
 * Shows one after-sale request, fetched by its refund number, and offers actions that depend on
 * its status code. On each onResume, and whenever the response countdown runs out, the presenter
 * is asked for the details. Its callback getRefundDetails stores the bean, restarts the countdown
 * and rebinds every view and button through initData and initBtn. Each button builds a map of
 * refundNo and version and hands it to a presenter call. That call's success callback broadcasts
 * "REFRESH_SHOP" on RxBus, shows a toast and closes the screen, while a separate presenter call
 * fills the logistics picker used by the ship action.
 */
package com.caltevel.ouba.module.order

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bumptech.glide.Glide
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.LogisticsInfo
import com.caltevel.ouba.data.RefundBean
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.caltevel.ouba.widget.MediumBoldTextView
import com.orhanobut.logger.Logger

import java.text.ParseException
import java.text.SimpleDateFormat

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class RefundDetailsActivity : MVPActivity<RefundDetailsContract.Presenter>(), RefundDetailsContract.View {
    /**
     * Holds the one live countdown; startCountDown cancels the old one before replacing it, and
     * onDestroy cancels and clears it.
     */
    private var timer: CodeCountDownTimer? = null
    /**
     * Tick period in milliseconds, so the remaining-time text refreshes once per second.
     */
    private val countDownInterval = 1000
    /**
     * Assigned only in getRefundDetails; every click handler reads it, and those handlers are
     * attached only after that assignment, in initData.
     */
    private lateinit var refundBean: RefundBean
    /**
     * Assigned only when the user picks a company in the picker; the ship button checks
     * isInitialized before reading it, so shipping without a choice shows a toast instead of
     * crashing.
     */
    private lateinit var logistics:LogisticsInfo

    override fun layoutContentId(): Int {
        return R.layout.activity_refund_details
    }

    override fun createPresenter(): RefundDetailsContract.Presenter {
        return RefundDetailsPresenter(this)
    }

    override fun initView() {
        getTitleBar().findViewById<MediumBoldTextView>(R.id.title).text = "售后详情"
        
        // Tapping the company field first fetches the list; the picker opens in
        // getLogisticsListSuccess once the list arrives.
        findViewById<TextView>(R.id.tv_logistics_company).setOnClickListener {
            mPresenter.getLogisticsList()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume refreshes the screen after the user returns from the edit or
        // history screens.
        if (intent.getSerializableExtra("refundNo")!=null){
            mPresenter.getRefundDetails(intent.getStringExtra("refundNo"))
        }
    }

    override fun getRefundDetails(refundBean: RefundBean) {
        // Stored before initData runs, so the click handlers built there use the latest bean,
        // including its current version.
        this.refundBean = refundBean
        // Started before the views are bound; the static deadline text that initData writes is
        // replaced by this timer's ticks while it runs.
        startCountDown(refundBean.responseEndTime)

        initData()
    }

    /**
     * All four success callbacks follow one pattern: they tell listeners to refresh via
     * "REFRESH_SHOP", confirm with a toast and close, because the shown status is now stale.
     */
    override fun cancelRefundSuccess() {
        RxBus.getInstance().post("REFRESH_SHOP")
        ToastUtils.show("取消成功")
        finish()
    }

    override fun applyPlatSuccess() {
        RxBus.getInstance().post("REFRESH_SHOP")
        ToastUtils.show("申请成功")
        finish()
    }

    override fun sendOutGoodsSuccess() {
        RxBus.getInstance().post("REFRESH_SHOP")
        ToastUtils.show("发货成功")
        finish()
    }

    override fun confirmExchangeSuccess() {
        RxBus.getInstance().post("REFRESH_SHOP")
        ToastUtils.show("提交成功")
        finish()
    }

    override fun getLogisticsListSuccess(list: List<LogisticsInfo>) {
        val logisticsCompany = findViewById<TextView>(R.id.tv_logistics_company)
        showPick(list, logisticsCompany)
    }

    /**
     * options1 is the index of the chosen row, and it matches list because setPicker receives that
     * same list; a pick updates both the field text and the logistics field that the ship button
     * reads.
     */
    private fun showPick(list: List<LogisticsInfo>, textView: TextView) {
        val pvOptions = OptionsPickerBuilder(this) { options1, option2, options3, v ->
            textView.text = list[options1].logisticsName
            logistics = list[options1]
        }.setCancelText("取消")
            .setSubmitText("确定")
            .setContentTextSize(21)
            .setSubCalSize(14)
            .setSubmitColor(resources.getColor(R.color.colorStart))
            .setCancelColor(resources.getColor(R.color.text_light_grey))
            .setTitleBgColor(Color.WHITE)
            .setDividerColor(resources.getColor(R.color.colorDivider2))
            .setTextColorCenter(resources.getColor(R.color.text_black))
            .build<LogisticsInfo>()
        // Only one level of options is supplied, so only options1 in the callback carries a
        // choice.
        pvOptions.setPicker(
            list
        )
        pvOptions.show()
    }

    private fun initData() {

        // Passes the refund number and status so the history screen loads the same request.
        findViewById<LinearLayout>(R.id.ll_history).setOnClickListener {
            startActivity(
                Intent(this, QueryHistoryActivity::class.java)
                    .putExtra("refundNo", refundBean.refundNo)
                    .putExtra("afterSaleStatus", refundBean.afterSaleStatus)
            )
        }

        findViewById<TextView>(R.id.tv_afterSaleStatusDesc).text = refundBean.afterSaleStatusDesc
        findViewById<TextView>(R.id.tv_afterSaleType).text = refundBean.afterSaleTypeDesc

        // Only these after-sale statuses show the response deadline; the text is still set below
        // either way.
        when (refundBean.afterSaleStatus) {
            "01", "02", "03", "04", "08", "09", "10" -> {
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_endTime).visibility = View.VISIBLE
            }
            else -> {
                findViewById<TextView>(R.id.tv_responseEndTime).visibility = View.GONE
                findViewById<TextView>(R.id.tv_endTime).visibility = View.GONE
            }
        }
        // Initial deadline text; while the timer runs, each tick overwrites it with the remaining
        // time.
        findViewById<TextView>(R.id.tv_responseEndTime).text = StringUtils.timeCount(refundBean.responseEndTime, true)

        // A slow or failed load shows the same loading image in both cases.
        Glide.with(this)
            .load("https://img.cdn.example/" + refundBean.coverPicture)
            .placeholder(R.mipmap.ouba_loading_img)  //占位图
            .centerInside()
            .error(R.mipmap.ouba_loading_img)
            .into(findViewById<ImageView>(R.id.iv))
        findViewById<TextView>(R.id.tv_goods_name).text = refundBean.title
        findViewById<TextView>(R.id.tv_spec).text = StringUtils.getSpec(refundBean.spec)
        findViewById<TextView>(R.id.tv_price).text = StringUtils.moneyFormat(refundBean.goodsAmount)
        findViewById<TextView>(R.id.tv_num).text = "x${refundBean.goodsCnt}"

        findViewById<TextView>(R.id.tv_refundNo).text = refundBean.refundNo
        findViewById<TextView>(R.id.tv_applyTime).text = StringUtils.timeFormat(refundBean.applyTime)
        findViewById<TextView>(R.id.tv_refundCauseTypeDesc).text = refundBean.refundCauseTypeDesc
        findViewById<TextView>(R.id.tv_refundCauseDesc).text = refundBean.refundCauseDesc

        // The text is chosen by status code and, for some codes, also by afterSaleType; under
        // "01", types "1" and "2" share one string, and any unlisted status leaves the text empty.
        findViewById<TextView>(R.id.tv_des).text = when (refundBean.afterSaleStatus) {
            "01" -> when (refundBean.afterSaleType) {
                "1" -> getString(R.string.after_sale_des_01_1)
                "2" -> getString(R.string.after_sale_des_01_1)
                else -> getString(R.string.after_sale_des_01_2)
            }
            "02" -> getString(R.string.after_sale_des_02)
            "03" -> when (refundBean.afterSaleType) {
                "3" -> getString(R.string.after_sale_des_03_1)
                else -> getString(R.string.after_sale_des_03_2)
            }
            "04" -> getString(R.string.after_sale_des_04)
            "06" -> getString(R.string.after_sale_des_06)
            "08" -> getString(R.string.after_sale_des_08)
            "09" -> when (refundBean.afterSaleType) {
                "3" -> getString(R.string.after_sale_des_09_1)
                else -> getString(R.string.after_sale_des_09_2)
            }
            "10" -> getString(R.string.after_sale_des_10)
            else -> ""
        }

        initBtn()
    }

    private fun initBtn() {
        // Everything that depends on status is hidden first, so rebinding after a status change
        // leaves no button or panel from the earlier status. btn_3 is shared by the done, ship,
        // platform and edit actions, and each branch sets at most one of them, so its text and
        // listener always match the branch.
        findViewById<Button>(R.id.btn_2).visibility = View.GONE
        findViewById<Button>(R.id.btn_3).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_send_out).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_send_out_logistics).visibility = View.GONE
        when (refundBean.afterSaleStatus) {
            "01" -> {
                setCancelBtn()
                setEditBtn()
            }
            "04" -> {
                setCancelBtn()
                setDoneBtn()
            }
            "10" -> {
                setCancelBtn()
                setDoneBtn()
            }
            "06", "09" -> {
                setCancelBtn()
                setPlatBtn()
            }
            "03" -> {
                setCancelBtn()
                Logger.i(timeCount(refundBean.responseEndTime).toString())
                // The platform button appears only once the deadline has passed. A deadline 30
                // seconds ahead gives about 30000, so the button stays hidden until a later
                // reload, such as the one onFinish triggers. An empty or unparsable time gives 0,
                // which also shows the button.
                if (timeCount(refundBean.responseEndTime) <= 0) {
                    setPlatBtn()
                }
            }
            "02","08" -> {
                lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                    throwable.printStackTrace()
                }){
                }

                setCancelBtn()
                setSendOutBtn()
                // Shipping also needs the company and tracking-number panels, which were hidden at
                // the top of initBtn.
                findViewById<ConstraintLayout>(R.id.cl_send_out).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_send_out_logistics).visibility = View.VISIBLE
            }
            "13" -> {
                setRefundBtn()
            }
            "07"-> {
                setCancelBtn()
            }
        }

    }

    private fun setRefundBtn() {
        lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
            ToastUtils.show(throwable.message ?: "")
        }){}
    }

    private fun setDoneBtn() {
        findViewById<Button>(R.id.btn_3).text = "确认"
        findViewById<Button>(R.id.btn_3).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_3).setOnClickListener {
            // Every request map carries refundNo and version from the bean loaded last.
            val map = hashMapOf<String,String>()
            map["refundNo"] = refundBean.refundNo
            map["version"] = refundBean.version

            mPresenter.confirmExchange(map)
        }
    }

    private fun setSendOutBtn() {
        findViewById<Button>(R.id.btn_3).text = "发货"
        findViewById<Button>(R.id.btn_3).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_3).setOnClickListener {
            if (!::logistics.isInitialized){
                ToastUtils.show("请选择物流公司")
                return@setOnClickListener
            }
            // A tracking number made only of whitespace is rejected; the value that is sent is
            // trimmed the same way.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_logistics_num).text.toString().trim())){
                ToastUtils.show("请输入运单号")
                return@setOnClickListener
            }
            val map = hashMapOf<String,String>()
            map["refundNo"] = refundBean.refundNo
            map["version"] = refundBean.version

            map["logisticsCode"] = logistics.logisticsCode
            map["logisticsName"] = logistics.logisticsName
            map["trackingNo"] = findViewById<EditText>(R.id.tv_logistics_num).text.trim().toString()

            mPresenter.sendOutGoods(map)
        }
    }

    private fun setPlatBtn() {
        findViewById<Button>(R.id.btn_3).text = "申请平台介入"
        findViewById<Button>(R.id.btn_3).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_3).setOnClickListener {
            val map = hashMapOf<String,String>()
            map["refundNo"] = refundBean.refundNo
            map["version"] = refundBean.version

            mPresenter.applyPlat(map)
        }
    }

    private fun setEditBtn() {
        findViewById<Button>(R.id.btn_3).text = "修改售后申请"
        findViewById<Button>(R.id.btn_3).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_3).setOnClickListener {
            startActivity(
                Intent(this, RefundActivity::class.java)
                    .putExtra("refundNo", refundBean.refundNo)
                    .putExtra("version", refundBean.version)
                    .putExtra(
                        "orderStatus",
                        if (refundBean.afterSaleType == "1") "3" else "4"
                    )
                    .putExtra("title", refundBean.title)
                    .putExtra("coverPicture", refundBean.coverPicture)
                    .putExtra("spec", refundBean.spec)
                    .putExtra("goodsCnt", refundBean.goodsCnt.toInt())
                    .putExtra("goodsAmount", refundBean.goodsAmount)
                    .putExtra("refundAmount", refundBean.refundAmount)
            )
        }
    }

    private fun setCancelBtn() {
        findViewById<Button>(R.id.btn_2).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_2).text = "撤销申请"
        findViewById<Button>(R.id.btn_2).setOnClickListener {
            val map = hashMapOf<String,String>()
            map["refundNo"] = refundBean.refundNo
            map["version"] = refundBean.version

            mPresenter.cancelRefund(map)
        }
    }

    private fun startCountDown(str: String) {
        // The timer is rebuilt on every call, from onResume or onFinish, with the duration left
        // until the current deadline.
        timer?.cancel()
        // The timer is built whatever the computed duration, but it starts only when that duration
        // is positive. An expired deadline therefore never ticks or calls onFinish, which ends the
        // reload cycle.
        timer = CodeCountDownTimer(StringUtils.timeToMilllis(str, true), countDownInterval.toLong())
        if (StringUtils.timeToMilllis(str, true) > 0) {
            timer?.start()
        }
    }

    override fun onDestroy() {
        // Cancelling stops ticks from writing to views, and stops onFinish from starting a fetch,
        // after the activity is gone.
        timer?.run {
            cancel()
            timer = null
        }

        super.onDestroy()
    }

    private inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows the remaining time, formatted by StringUtils, once per countDownInterval.
            findViewById<TextView>(R.id.tv_responseEndTime).text = StringUtils.timeMilllisCount(millisUntilFinished)
        }

        override fun onFinish() {
            // Reloading at expiry lets the server report the new status; the reply restarts the
            // countdown, which stays stopped if the new deadline has already passed.
            if (intent.getSerializableExtra("refundNo")!=null){
                mPresenter.getRefundDetails(intent.getStringExtra("refundNo"))
            }
        }
    }

    /**
     * Returns the milliseconds from now until a "yyyy-MM-dd HH:mm:ss" time in the default time
     * zone, negative once that time is past; a time one minute ahead gives about 60000. Empty
     * input, or input that raises ParseException, returns 0.
     */
    fun timeCount(time: String): Long {
        if (TextUtils.isEmpty(time)) return 0L
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            return format.parse(time)?.time!! - System.currentTimeMillis()
        } catch (e: ParseException) {
        }
        return 0
    }
}
