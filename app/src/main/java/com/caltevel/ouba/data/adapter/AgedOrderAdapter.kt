/*
 * Binds each AgedOrderBean to a row in a load-more list, filling the name, amount, status, time
 * and shop texts and loading a cover image, then choosing which of the two action buttons show and
 * what they say. Reservation rows, marked by a non-null reserveStatusDesc, hide the amount and
 * show the reservation date, and their reserveStatus picks the buttons. The orderStatus branches
 * run last and overwrite those choices. Because rows are recycled, the shop text colour and the
 * amount's visibility are reset on every bind before any branch changes them.
 */
package com.caltevel.ouba.data.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.AgedOrderBean
import com.caltevel.ouba.utils.StringUtils

/**
 * Button taps reach the listener set by the caller through addChildClickViewIds, and load-more
 * paging comes from LoadMoreModule.
 */
class AgedOrderAdapter : BaseQuickAdapter<AgedOrderBean, BaseViewHolder>(R.layout.item_aged_order), LoadMoreModule {
    init {
        // Registers both buttons so taps reach the adapter's child-click listener instead of the
        // row click.
        addChildClickViewIds(R.id.tv_left, R.id.tv_right)
    }

    override fun convert(helper: BaseViewHolder, item: AgedOrderBean) {
        // Falls back to the nested store name and to createTime when the top-level fields are
        // null.
        helper.setText(R.id.tv_name, item.storeName ?: item.store?.storeName)
            .setText(R.id.tv_money, item.reserveTypeDesc + " ￥" + StringUtils.moneyFormat(item.payAmount))
            .setText(R.id.tv_status, item.orderStatusDesc ?: item.reserveStatusDesc)
            .setText(R.id.tv_time, "下单时间：${StringUtils.timeFormat(item.orderTime ?: item.createTime)}")
            .setText(R.id.tv_shop, "${item.houseName}  ${item.setMealName}")
        // The same image is the placeholder while loading and the fallback when loading fails.
        Glide.with(context).load("https://img.cdn.example/" + item.coverPicture).placeholder(R.mipmap.ouba_loading_img).centerInside().error(R.mipmap.ouba_loading_img).into(helper.getView<ImageView>(R.id.iv))
        val shopView = helper.getView<TextView>(R.id.tv_shop)
        // On the first bind of this view, the default text colours are stored in its tag under the
        // tv_shop id.
        if (shopView.getTag(R.id.tv_shop) == null) shopView.setTag(R.id.tv_shop, shopView.textColors)
        // Restores the stored default on each bind, so a row turned green by reserveStatus "1"
        // does not stay green when it is reused.
        shopView.setTextColor(shopView.getTag(R.id.tv_shop) as ColorStateList)
        // Undoes the hiding done by the reservation block on an earlier row that this view
        // displayed.
        helper.setVisible(R.id.tv_money, true)


        //预约订单
        if (item.reserveStatusDesc != null) {
            // setVisible(false) leaves the view invisible, so it still takes up space, unlike
            // View.GONE.
            helper.setVisible(R.id.tv_money, false)
                .setText(R.id.tv_shop, item.reserveDate?.substring(0, 10) + "  看房")
            // Any reserveStatus other than "1", "2" or "3" leaves both buttons as the previous row
            // set them.
            when (item.reserveStatus) {
                "1" -> {
                    // GONE removes the button from the layout, unlike setVisible(false).
                    helper.getView<TextView>(R.id.tv_right).visibility = View.GONE
                    helper.getView<TextView>(R.id.tv_shop).setTextColor(context.resources.getColor(R.color.colorGreen))
                    helper.setVisible(R.id.tv_left, true)
                        .setText(R.id.tv_left, "取消订单")
                }
                "2" -> {
                    helper.getView<TextView>(R.id.tv_left).visibility = View.GONE
                    // Only evaluateStatus "1" or "2" changes tv_right here. Any other value keeps
                    // the button's earlier state.
                    when (item.evaluateStatus) {
                        "1" -> {
                            helper.getView<TextView>(R.id.tv_right).visibility = View.GONE
                        }
                        "2" -> {
                            helper.setVisible(R.id.tv_right, true)
                                .setText(R.id.tv_right, "点评订单")
                        }
                    }

                }
                "3" -> {
                    helper.getView<TextView>(R.id.tv_left).visibility = View.GONE
                    helper.setVisible(R.id.tv_right, true)
                        .setText(R.id.tv_right, "再次预订")
                }
            }
        }

        // Runs after the reservation block, so a matching orderStatus overrides the buttons set
        // there. Rows are recycled, so any status without a branch keeps the previous row's button
        // state.
        when (item.orderStatus) {
            //待付款
            "1" -> {
                helper.setVisible(R.id.tv_left, true).setVisible(R.id.tv_right, true)
                    .setText(R.id.tv_left, "取消订单")
                    .setText(R.id.tv_right, "立即付款")
            }
            "2" -> {
                helper.setVisible(R.id.tv_left, true).setText(R.id.tv_left, "取消订单")
                helper.getView<TextView>(R.id.tv_right).visibility = View.GONE
            }
            "3" -> {
                helper.setVisible(R.id.tv_left, true).setVisible(R.id.tv_right, true)
                    .setText(R.id.tv_left, "取消订单")
                    .setText(R.id.tv_right, "确认入住")
            }
            "4" -> {
                helper.setVisible(R.id.tv_left, true).setText(R.id.tv_left, "删除订单")
                    .setVisible(R.id.tv_right, true)
                    .setText(R.id.tv_right, "再次预订")
            }
            "5" -> {
                // The left button becomes invisible but still holds its space, while reservation
                // branch "2" sets it to GONE.
                helper.setVisible(R.id.tv_left, false)
                // Uses the same evaluateStatus rule as the reservation branch above.
                when (item.evaluateStatus) {
                    "1" -> {
                        helper.getView<TextView>(R.id.tv_right).visibility = View.GONE
                    }
                    "2" -> {
                        helper.setVisible(R.id.tv_right, true)
                            .setText(R.id.tv_right, "点评订单")
                    }
                }

            }
        }
    }
}
