/*
 * Binds one travel order to each row. It shows the shop, the paid amount with a currency sign, the
 * status, the order time, the title and the cover picture, and then sets the two action buttons
 * from orderStatus. Both buttons report clicks by view id, and LoadMoreModule supports loading
 * more pages.
 */
package com.caltevel.ouba.data.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.utils.StringUtils

class TravelOrderAdapter : BaseQuickAdapter<TravelOrderBean, BaseViewHolder>(R.layout.item_travel_order), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tvCancel, R.id.tvService)
    }

    override fun convert(helper: BaseViewHolder, item: TravelOrderBean) {
        helper.setText(R.id.tv_shop, item.store.storeName)
            .setText(R.id.tv_money, "￥" + StringUtils.moneyFormat(item.payAmount))
            .setText(R.id.tv_status, item.orderStatusDesc)
            .setText(R.id.tv_order_number, "下单时间：" + StringUtils.timeFormat(item.orderTime))
        // goodsName is shown when it is present. Only when it is null does the title fall back to
        // serviceName.
        helper.getView<TextView>(R.id.tv_title).text = item.goodsName ?: item.serviceName
        // The cover path is appended to a fixed image host. The loading image serves as both the
        // placeholder and the error image.
        Glide.with(context)
            .load("https://img.shop.example/" + item.coverPicture)
            .placeholder(R.mipmap.ouba_loading_img)
            .centerInside()
            .error(R.mipmap.ouba_loading_img)
            .into(helper.getView<ImageView>(R.id.iv_head))

        // Status "1" offers cancel and pay, "2" offers cancel only, "3" offers cancel and confirm
        // completion, and "4" offers delete and book again.
        when (item.orderStatus) {
            "1" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setVisible(R.id.tvService, true)
                helper.setText(R.id.tvCancel, "取消订单")
                helper.setText(R.id.tvService, "立即付款")
            }
            "2" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setText(R.id.tvCancel, "取消订单")
                helper.getView<View>(R.id.tvService).visibility = View.GONE
            }
            "3" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setVisible(R.id.tvService, true)
                helper.setText(R.id.tvCancel, "取消订单")
                helper.setText(R.id.tvService, "确认完成")
            }
            "4" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setText(R.id.tvCancel, "删除订单")
                helper.setVisible(R.id.tvService, true)
                helper.setText(R.id.tvService, "再次预订")
            }
            "5" -> {
                // Cancel is hidden in status "5". The review button shows only when evaluateStatus
                // is "2", and GONE removes it when the value is "1".
                helper.setVisible(R.id.tvCancel, false)
                if (item.evaluateStatus == "1") {
                    helper.getView<View>(R.id.tvService).visibility = View.GONE
                } else if (item.evaluateStatus == "2") {
                    helper.setVisible(R.id.tvService, true)
                    helper.setText(R.id.tvService, "点评")
                }
            }
        }
    }
}
