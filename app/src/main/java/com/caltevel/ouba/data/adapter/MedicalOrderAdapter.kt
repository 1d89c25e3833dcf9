/*
 * Binds one medical consultation order to each row. It shows the order time, the condition with
 * patient details, the doctor's name and title, the hospital and the advice fee, loads the
 * doctor's avatar, and then sets the two action buttons from orderStatus. Both buttons report
 * clicks by view id, and LoadMoreModule supports loading more pages.
 */
package com.caltevel.ouba.data.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.MedicalOrderBean
import com.caltevel.ouba.utils.StringUtils

class MedicalOrderAdapter : BaseQuickAdapter<MedicalOrderBean, BaseViewHolder>(R.layout.item_medical_order), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tvCancel, R.id.tvService)
    }

    override fun convert(helper: BaseViewHolder, item: MedicalOrderBean) {
        // Code "1" maps to the male character and "2" to the female one. Any other value leaves
        // this part empty. For example, condition "cough", age 30 and sex "1" produce "cough (name
        // 30岁 男)".
        val sexStr = when (item.patientInfo.sex) {
            "1" -> {
                "男"
            }
            "2" -> {
                "女"
            }
            else -> ""
        }

        helper.setText(R.id.tvOrderTime,"下单时间  ${StringUtils.timeFormat(item.orderTime)}")
            .setText(R.id.tvIllness,"${item.conditionInfo} (${item.patientInfo.patientName} ${item.patientInfo.age}岁 $sexStr)")
            .setText(R.id.tv_status,item.orderStatusDesc)
            .setText(R.id.tvName,"${item.docName} ${item.secondCategoryDesc} ${item.docTitleTypeDesc}")
            .setText(R.id.tvHospital,item.docInstitution)
            .setText(R.id.tvRemark,"${item.adviceTypeDesc} ￥${StringUtils.moneyFormat(item.adviceFee)}")
        // The avatar path is appended to a fixed image host. The same loading image appears while
        // the avatar loads and when it fails to load.
        Glide.with(context)
            .load("https://img.shop.example/" + item.docAvatar)
            .placeholder(R.mipmap.ouba_loading_img)
            .centerInside()
            .error(R.mipmap.ouba_loading_img)
            .into(helper.getView<ImageView>(R.id.ivAvatar))



        // In every status shown here, the cancel button stays visible with a different meaning. It
        // cancels in "1" and "2", ends the consultation in "3", deletes in "4" and opens the
        // consultation record in "5".
        when (item.orderStatus) {
            "1" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setVisible(R.id.tvService, true)
                helper.setText(R.id.tvCancel, "取消订单")
                helper.setText(R.id.tvService, "立即付款")
            }
            "2" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setVisible(R.id.tvService, true)
                helper.setText(R.id.tvCancel, "取消订单")
                helper.setText(R.id.tvService, "进入咨询")
            }
            "3" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setVisible(R.id.tvService, true)
                helper.setText(R.id.tvCancel, "结束咨询")
                helper.setText(R.id.tvService, "进入咨询")
            }
            "4" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setText(R.id.tvCancel, "删除订单")
                helper.setVisible(R.id.tvService, true)
                helper.setText(R.id.tvService, "再次咨询")
            }
            "5" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setText(R.id.tvCancel, "咨询记录")
                // The review button appears only when evaluateStatus is "2". When it is "1", GONE
                // removes the button from the layout.
                if (item.evaluateStatus == "1") {
                    helper.getView<View>(R.id.tvService).visibility = View.GONE
                } else if (item.evaluateStatus == "2") {
                    helper.setVisible(R.id.tvService, true)
                    helper.setText(R.id.tvService, "立即评价")
                }
            }
        }
    }
}
