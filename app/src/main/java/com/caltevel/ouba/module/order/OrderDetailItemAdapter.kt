/*
 * Binds each ordered item of an order detail into a list row: its title, cover image, price,
 * quantity, spec and after-sale status text, then decides which of the after-sale, second
 * after-sale and rate buttons show and what they do when clicked. Button visibility is set in
 * passes, and each pass may override the ones before it. The first pass uses the order status in
 * orderDetailBean, the next uses the item's after-sale status, then the status held in the
 * orderBean reference, and last whether the signed-in user matches the activity's "userId" extra.
 * Click handling goes to listener objects built from this adapter and the item.
 */
package com.caltevel.ouba.module.order

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.DetailsBean
import com.caltevel.ouba.data.OrderBean
import com.caltevel.ouba.data.OrderDetailBean
import com.caltevel.ouba.utils.StringUtils

import kotlin.jvm.internal.Ref

class OrderDetailItemAdapter(
    private val activity: OrderDetailActivity,
    private val orderDetailBean: OrderDetailBean,
    private val orderBean: Ref.ObjectRef<OrderBean>,
    layoutResId: Int,
    data: MutableList<DetailsBean>?
) : BaseQuickAdapter<DetailsBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: DetailsBean) {
        helper.getView<TextView>(R.id.tv_title).text = item.title
        Glide.with(context).load("https://img.example/${item.coverPicture}")
            .placeholder(R.mipmap.ouba_loading_img)
            .centerInside()
            .error(R.mipmap.ouba_loading_img)
            .into(helper.getView<ImageView>(R.id.iv_goods))
        // A null price throws here, so every item passed in must carry one.
        helper.getView<TextView>(R.id.tv_price).text = StringUtils.moneyFormat(item.price!!)
        helper.getView<TextView>(R.id.tv_goodsCnt).text = "x${item.goodsCnt}"
        helper.getView<TextView>(R.id.tv_spec).text = StringUtils.getSpec(item.spec)
        helper.getView<TextView>(R.id.tv_afterStatusDesc).text = item.afterSaleStatusDesc
        helper.getView<TextView>(R.id.tv_afterStatusDesc).visibility =
            if (TextUtils.isEmpty(item.afterSaleStatusDesc)) View.GONE else View.VISIBLE
        // Statuses "1" and "2" hide the button and "3" to "5" show it; any other value leaves its
        // visibility untouched, so a recycled row keeps whatever an earlier bind set.
        when (orderDetailBean.order.orderStatus) {
            "1" -> {
                helper.getView<Button>(R.id.btn_afterSale).visibility = View.GONE
            }
            "2" -> {
                helper.getView<Button>(R.id.btn_afterSale).visibility = View.GONE
            }
            "3" -> {
                helper.getView<Button>(R.id.btn_afterSale).visibility = View.VISIBLE
            }
            "4" -> {
                helper.getView<Button>(R.id.btn_afterSale).visibility = View.VISIBLE
            }
            "5" -> {
                helper.getView<Button>(R.id.btn_afterSale).visibility = View.VISIBLE
            }
        }

        if (orderDetailBean.order.orderStatus == "5" && item.evaluateStatus == "2") {
            helper.getView<Button>(R.id.btn_rate).visibility = View.VISIBLE
            helper.getView<Button>(R.id.btn_rate).setOnClickListener(RateClickListener(this, item))
        } else {
            helper.getView<Button>(R.id.btn_rate).visibility = View.GONE
        }

        // Reset on every bind so a recycled row does not keep the second button; it is shown again
        // only when the after-sale status is "13".
        helper.getView<Button>(R.id.btn_afterSale1).visibility = View.GONE
        if (item.afterSaleStatus != null) {
            helper.getView<Button>(R.id.btn_afterSale).text = "查看售后"
            helper.getView<Button>(R.id.btn_afterSale)
                .setOnClickListener(ViewAfterSaleClickListener(this, item))
            if (item.afterSaleStatus == "13") {
                helper.getView<Button>(R.id.btn_afterSale1).visibility = View.VISIBLE
                helper.getView<Button>(R.id.btn_afterSale1)
                    .setOnClickListener(ApplyAfterSaleClickListener(this, item))
            }
        } else {
            helper.getView<Button>(R.id.btn_afterSale).text = "申请售后"
            helper.getView<Button>(R.id.btn_afterSale)
                .setOnClickListener(ApplyAfterSaleClickListener(this, item))
        }

        // For example, with status "5" and no after-sale status, the button shown by the "5"
        // branch above is hidden again here, and the second button is always hidden.
        if (orderBean.element.orderStatus == "5") {
            helper.getView<Button>(R.id.btn_afterSale1).visibility = View.GONE
            if (item.afterSaleStatus != null) {
                helper.getView<Button>(R.id.btn_afterSale).visibility = View.VISIBLE
            } else {
                helper.getView<Button>(R.id.btn_afterSale).visibility = View.GONE
            }
        }
        // Only the order's owner may rate or request after-sale service
        if (OuBaApplication.instance.tokenInfo.userId != activity.intent.getStringExtra("userId")) {
            // Runs last, so it overrides every earlier visibility choice; if the extra is absent,
            // the comparison fails and the buttons hide unless the token's userId is also null.
            helper.getView<Button>(R.id.btn_afterSale).visibility = View.GONE
            helper.getView<Button>(R.id.btn_afterSale1).visibility = View.GONE
            helper.getView<Button>(R.id.btn_rate).visibility = View.GONE
        }
    }
}
