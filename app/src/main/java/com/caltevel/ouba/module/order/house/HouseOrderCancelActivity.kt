/*
 * Shows a housekeeping order and lets the user cancel it with a chosen reason. onCreate asks the
 * presenter for the order, and getHouseOrderDetailsSuccess fills the views and stores the order's
 * version. The cancel button first requires a checked reason in rg, then opens a confirm dialog.
 * That dialog's confirm button needs version to be set before it sends orderNo, version and the
 * reason to the presenter. cancelOrderSuccess waits two seconds, posts a refresh event on RxBus
 * and closes the screen.
 */
package com.caltevel.ouba.module.order.house

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.HousekeepingOrderDetailBean
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_house_cancel.*
import kotlinx.android.synthetic.main.dialog_family_add.view.*

class HouseOrderCancelActivity : MVPActivity<HouseOrderCancelContract.Presenter>(), HouseOrderCancelContract.View {
    override fun createPresenter(): HouseOrderCancelContract.Presenter = HouseOrderCancelPresenter(this)

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The order number comes from the launching intent and goes into the cancel request as
        // orderNo.
        orderNo = intent.getStringExtra("orderNo");

        titleBar.setTitle("取消订单")
        // Only the fifth reason takes free text: et_cause is shown while rb5 is checked and hidden
        // otherwise.
        rb5.setOnCheckedChangeListener { buttonView, isChecked ->
            et_cause.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        btn_no.setOnClickListener {
            finish()
        }
        btn_cancel.setOnClickListener {
            // RadioGroup reports -1 when no button is checked, so the confirm dialog opens only
            // after a reason is chosen.
            if (rg.checkedRadioButtonId == -1) {
                ToastUtils.show("请选择退款原因")
                return@setOnClickListener
            }
            showDelDialog()
        }
    }

    private lateinit var orderNo: String
    // version stays uninitialized until getHouseOrderDetailsSuccess runs, so the confirm button
    // checks isInitialized before reading it.
    private lateinit var version: String


    @SuppressLint("InflateParams")
    private fun showDelDialog() {
        // Reuses the dialog_family_add layout and replaces its title, message and both button
        // labels with cancel wording.
        val dialog = Dialog(this, R.style.Theme_Dialog)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_family_add, null)
        inflate.findViewById<TextView>(R.id.title).text = "确定取消订单？"
        inflate.findViewById<TextView>(R.id.btn_1).text = "确认"
        inflate.findViewById<TextView>(R.id.btn_2).text = "我再想想"
        inflate.findViewById<TextView>(R.id.message).text = "确定要取消订单吗？"
        inflate.btn_1.setOnClickListener {
            dialog.dismiss()
            // Reading an uninitialized lateinit property throws, so if the order details have not
            // arrived yet, the request is skipped with a toast.
            if (!::version.isInitialized) {
                ToastUtils.show("订单信息未加载")
                return@setOnClickListener
            }
            val hasMap = HashMap<String, String>()
            hasMap["orderNo"] = orderNo
            hasMap["version"] = version
            // cancelCause and cancelReason always get the same text: a fixed label for rb1 to rb4,
            // or the trimmed et_cause text for rb5.
            when (rg.checkedRadioButtonId) {
                R.id.rb1 -> {
                    hasMap["cancelCause"] = "暂时不需要了"
                    hasMap["cancelReason"] = "暂时不需要了"
                }
                R.id.rb2 -> {
                    hasMap["cancelCause"] = "服务时间填写错误"
                    hasMap["cancelReason"] = "服务时间填写错误"
                }
                R.id.rb3 -> {
                    hasMap["cancelCause"] = "服务地址填写错误"
                    hasMap["cancelReason"] = "服务地址填写错误"
                }
                R.id.rb4 -> {
                    hasMap["cancelCause"] = "重复预订"
                    hasMap["cancelReason"] = "重复预订"
                }
                R.id.rb5 -> {
                    hasMap["cancelCause"] = et_cause.text.trim().toString()
                    hasMap["cancelReason"] = et_cause.text.trim().toString()
                }
            }
            mPresenter.cancelHouseOrderDetails(hasMap)
        }
        inflate.btn_2.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(inflate)
        dialog.show()
    }

    // Loads the order when the screen is created, using the intent's userId and orderNo.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.getHouseOrderDetails(intent.getStringExtra("userId"), intent.getStringExtra("orderNo"))

    }

    // The loading indicator stays up for 2000 ms before it is dismissed. Then the
    // REFRESH_HOUSEKEEPING string is posted on RxBus and the screen closes.
    override fun cancelOrderSuccess() {
        Handler().postDelayed({
            dismissMessageLoading()
            RxBus.getInstance().post("REFRESH_HOUSEKEEPING")
            finish()
        }, 2000)
    }

    override fun getHouseOrderDetailsSuccess(orderBean: HousekeepingOrderDetailBean) {
        // This stored version is what the confirm button later sends with the cancel request.
        version = orderBean.version
        tv_storeName.text = orderBean.storeName
        tv_goodsTitle.text = orderBean.goodsTitle
        tv_goodsTypeDesc.text = orderBean.goodsTypeDesc
        //时间
        tv_serviceTime.text = StringUtils.timeFormat(orderBean.serviceTime)
        // A non-empty orderDesc goes to tv_orderDesc. Only when it is empty does tv_refundAmount
        // get a refund line built from payAmount.
        if (!TextUtils.isEmpty(orderBean.orderDesc)) {
            tv_orderDesc.text = orderBean.orderDesc
        } else {
            //退款
            tv_refundAmount.text = Html.fromHtml("<font > <small>退款金额</small></font>" +
                    "<font> <small>￥</small></font>${StringUtils.moneyFormat(orderBean.payAmount)}")
        }

        // orderStatus "1" hides the refund line, whatever the branch above set.
        if (orderBean.orderStatus == "1") {
            tv_refundAmount.visibility = View.GONE
        }
        // reserveType "1" hides the amount, while "2" and "3" show payAmount under different
        // labels. Any other value leaves these views as the layout set them.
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
                tv_payAmount.text = Html.fromHtml("<font color='#1c1c1c'> <small>预订订金</small></font>" +
                        "<font color='#ff9800'> <small>￥</small></font>${StringUtils.moneyFormat(orderBean.payAmount)}")
            }
            "3" -> {
                tv_reserveTypeDesc.text = "一口价"
                tv_reserveTypeDesc.setTextColor(resources.getColor(R.color.text_light_grey))
                tv_payAmount.visibility = View.VISIBLE
                tv_payAmount.text = Html.fromHtml("<font color='#1c1c1c'> <small>预订总额</small></font>" +
                        "<font color='#ff9800'> <small>￥</small></font>${StringUtils.moneyFormat(orderBean.payAmount)}")
            }
        }

        //地址
        when (orderBean.goodsType) {
            "1" -> {
                // For goodsType "1" the address is city, county and shipping address joined with
                // no separator, and the buyer line is the nickname directly followed by the phone.
                tv_address.text = orderBean.serviceAddressInfoObj.address?.cityName +
                        orderBean.serviceAddressInfoObj.address?.countyName +
                        orderBean.serviceAddressInfoObj.address?.shippingAddress
                tv_addressName.text = "服务地址"
                tv_buyer.text = orderBean.nickname + orderBean.phone
            }
            "2" -> {
                // goodsType "2" shows the store's address instead and hides the buyer line.
                tv_address.text = orderBean.storeAddress
                tv_buyer.visibility = View.GONE
                tv_addressName.text = "门店地址"
            }
        }

        // Tapping the goods card or the store name opens a bundled asset page in WebViewActivity,
        // passing goodsNo and storeId in the route query.
        cl_goods.setOnClickListener {
            WebViewActivity.start(this, "", "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=${orderBean.goodsNo}&storeId=${orderBean.storeId}")
        }
        tv_storeName.setOnClickListener {
            WebViewActivity.start(this, "", "file:///android_asset/www/index.html#/pages/housekeep/storeIndex?storeId=${orderBean.storeId}")
        }
    }


    override fun layoutContentId(): Int = R.layout.activity_house_cancel


}
