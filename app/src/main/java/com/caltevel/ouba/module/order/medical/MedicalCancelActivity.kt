/*
 * Lets a user cancel a medical consultation order. On creation it requests the order detail
 * through the presenter, and the success callback fills the doctor, patient and refund views and
 * stores the order's version. Picking a reason and pressing cancel opens a confirm dialog. Its
 * confirm button builds a map from orderNo, version and the checked reason, and hands it to the
 * presenter. When the presenter reports success, the screen waits two seconds, closes the detail
 * screen, posts a refresh event and finishes.
 */
package com.caltevel.ouba.module.order.medical

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.MedicalOrderDetailBean
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_medical_cancel.*

class MedicalCancelActivity : MVPActivity<MedicalCancelContract.Presenter>(), MedicalCancelContract.View{

    private lateinit var orderNo : String
    // Set only when the detail request succeeds. The confirm handler checks it before reading.
    private lateinit var version : String

    override fun createPresenter() = MedicalCancelPresenter(this)

    override fun initView() {
        orderNo = intent.getStringExtra("orderNo")
        titleBar.setTitle("取消订单")
        // The free-text field is visible only while the fourth option is checked, and that option
        // is the only one whose text is read from it.
        rb4.setOnCheckedChangeListener{ _, isChecked ->  et_cause.visibility = if (isChecked)View.VISIBLE else View.GONE }
        btn_no.setOnClickListener {
            finish()
        }
        btn_cancel.setOnClickListener {
            // A RadioGroup returns -1 when no button is checked, so the dialog never opens without
            // a reason.
            if (rg.checkedRadioButtonId == -1){
                ToastUtils.show("请选择退款原因")
                return@setOnClickListener
            }
            showDelDialog()
        }
    }

    override fun layoutContentId(): Int = R.layout.activity_medical_cancel

    private fun showDelDialog() {
        // Reuses a generic two-button dialog layout and overwrites its title, message and button
        // texts.
        val dialog : Dialog = Dialog(this, R.style.Theme_Dialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_family_add, null)
        view.findViewById<TextView>(R.id.title).text = "确定取消订单？"
        view.findViewById<TextView>(R.id.btn_1).text = "确认"
        view.findViewById<TextView>(R.id.btn_2).text = "我再想想"
        view.findViewById<TextView>(R.id.message).text = "确定要取消订单吗？"
        view.findViewById<Button>(R.id.btn_1).setOnClickListener {
            // The dialog closes before the version check, so if the detail never loaded, the user
            // sees a toast and nothing is sent.
            dialog.dismiss()
            if (!::version.isInitialized) {
                ToastUtils.show("订单信息未加载")
                return@setOnClickListener
            }
            val map = hashMapOf<String, String>()
            map["orderNo"] = orderNo
            map["version"] = version
            // Each preset option writes the same text to both cancelCause and cancelReason; the
            // fourth sends the trimmed typed text, which may be empty.
            when (rg.checkedRadioButtonId) {
                R.id.rb1 -> {
                    map["cancelCause"] = "问题解决了"
                    map["cancelReason"] = "问题解决了"
                }
                R.id.rb2 -> {
                    map["cancelCause"] = "时间太久不想等了"
                    map["cancelReason"] = "时间太久不想等了"
                }
                R.id.rb3 -> {
                    map["cancelCause"] = "科室选错了"
                    map["cancelReason"] = "科室选错了"
                }
                R.id.rb4 -> {
                    map["cancelCause"] = et_cause.text.toString().trim()
                    map["cancelReason"] = et_cause.text.toString().trim()
                }
            }
            mPresenter.cancelMedicalOrderDetails(map)
        }
        view.findViewById<Button>(R.id.btn_2).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    override fun cancelOrderSuccess() {
        // The presenter has just shown a loading message with the success text; the 2000 ms delay
        // keeps it on screen before the detail screen is popped and the refresh event is posted.
        Handler().postDelayed({
            dismissMessageLoading()
            ActivityManager.popClass(MedicalDetailActivity::class.java)
            RxBus.getInstance().post("REFRESH_MEDICAL")
            finish()
        },2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested once super.onCreate returns; the result arrives through
        // getMedicalOrderDetailsSuccess.
        mPresenter.getMedicalOrderDetails(intent.getStringExtra("userId"),intent.getStringExtra("orderNo"))
    }

    override fun getMedicalOrderDetailsSuccess(orderBean: MedicalOrderDetailBean) {
        version = orderBean.version
        findViewById<ConstraintLayout>(R.id.cl_doc).setOnClickListener {
            // The doctor card opens a bundled web page, passing storeId as a query parameter
            // inside the hash route.
            WebViewActivity.start(this,"","file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${orderBean.storeId}")
        }
        tv_docName.text = orderBean.docName
        tv_secondCategoryDesc.text = orderBean.secondCategoryDesc
        tv_docTitleTypeDesc.text = orderBean.docTitleTypeDesc
        tv_docInstitution.text = orderBean.docInstitution
        tv_adviceTypeDesc.text = "${orderBean.adviceTypeDesc}￥${StringUtils.moneyFormat(orderBean.adviceFee)}"

        tv_patient.text = orderBean.patientInfoObj.name
        tv_sex.text = orderBean.patientInfoObj.sex
        tv_age.text = "${orderBean.patientInfoObj.age}岁"
        tv_conditionInfo.text = orderBean.conditionInfo

        // Status "1" shows only a warning that cancelling can't be undone; every other status
        // shows the refund amount, payAmount formatted by moneyFormat.
        if (orderBean.orderStatus == "1") {
            tv_orderStatusDesc.text = "订单取消后无法恢复"
        } else {
            tv_orderStatusDesc.text = "退款金额  ￥${StringUtils.moneyFormat(orderBean.payAmount)}"
        }
    }
}
