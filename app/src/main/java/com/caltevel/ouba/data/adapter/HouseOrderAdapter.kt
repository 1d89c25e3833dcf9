/*
 * Binds one housekeeping order to each list row: it fills the shop, title, status, service time
 * and category, then sets the rest from three codes on the order. reserveType sets the booking
 * label and the price line. goodsType sets which address is shown. orderStatus sets the two action
 * buttons. Both buttons report clicks by view id, and LoadMoreModule lets the list load more
 * orders in pages.
 */
package com.caltevel.ouba.data.adapter

import android.text.Html
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.HousekeepingOrderBean
import com.caltevel.ouba.utils.StringUtils

class HouseOrderAdapter : BaseQuickAdapter<HousekeepingOrderBean, BaseViewHolder>(R.layout.item_house_order), LoadMoreModule {

    init {
        // Clicks on these two buttons go to the adapter's item-child click listener rather than
        // the row click, so one listener can tell cancel from service by view id.
        addChildClickViewIds(R.id.tvCancel, R.id.tvService)
    }

    override fun convert(helper: BaseViewHolder, item: HousekeepingOrderBean) {
        helper.setText(R.id.tvName, item.store?.storeName)
            .setText(R.id.tvRemark, item.goodsTitle)
            .setText(R.id.tv_status, item.orderStatusDesc)
            .setText(R.id.tvTime, StringUtils.timeFormat(item.serviceTime))
            .setText(R.id.tvClass, item.goodsTypeDesc)
        val tvType = helper.getView<TextView>(R.id.tvType)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        // Rows are recycled, so each branch sets the label, its colour and the price visibility
        // together. A free booking ("1") hides the price line. A deposit ("2") or fixed price
        // ("3") shows it.
        when (item.reserveType) {
            "1" -> {
                tvType.text = "免费预约"
                tvType.setTextColor(context.resources.getColor(R.color.green))
                tvPrice.visibility = View.GONE
            }
            "2" -> {
                tvType.text = "订金预约"
                tvType.setTextColor(context.resources.getColor(R.color.text_light_grey))
                tvPrice.visibility = View.VISIBLE
                // Html font tags make the label and the currency sign small and coloured. The
                // formatted amount follows in the default style, and only the label text differs
                // from the fixed-price branch.
                val info = "<font color='#1c1c1c'> <small>预付订金</small></font><font color='#FF9800'> <small>￥</small></font>${StringUtils.moneyFormat(item.payAmount)}"
                tvPrice.text = Html.fromHtml(info)
            }
            "3" -> {
                tvType.text = "一口价"
                tvType.setTextColor(context.resources.getColor(R.color.text_light_grey))
                tvPrice.visibility = View.VISIBLE
                val info = "<font color='#1c1c1c'> <small>支付金额</small></font><font color='#ff9800'> <small>￥</small></font>${StringUtils.moneyFormat(item.payAmount)}"
                tvPrice.text = Html.fromHtml(info)
            }
        }


        // Code "1" shows the customer's address, built from the city, county and street parts with
        // no separator, under a service-address heading. Code "2" shows the store's address under
        // a store-address heading.
        when (item.goodsType) {
            "1" -> {
                helper.setText(R.id.tvAddress, item.serviceAddressInfoObj.address?.cityName + item.serviceAddressInfoObj.address?.countyName + item.serviceAddressInfoObj.address?.shippingAddress)
                helper.setText(R.id.tvAddressTitle, "服务地址")
            }
            "2" -> {
                helper.setText(R.id.tvAddress, item.store?.storeAddress)
                helper.setText(R.id.tvAddressTitle, "门店地址")
            }
        }


        // Status "1" offers cancel and pay, "2" offers cancel only, "3" offers cancel and confirm
        // service, and "4" offers delete and book again. Status "5" hides cancel and shows a
        // review button only when evaluateStatus is "2".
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
                helper.setText(R.id.tvService, "确认服务")
            }
            "4" -> {
                helper.setVisible(R.id.tvCancel, true)
                helper.setText(R.id.tvCancel, "删除订单")
                helper.setVisible(R.id.tvService, true)
                helper.setText(R.id.tvService, "再次预订")
            }
            "5" -> {
                helper.setVisible(R.id.tvCancel, false)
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
