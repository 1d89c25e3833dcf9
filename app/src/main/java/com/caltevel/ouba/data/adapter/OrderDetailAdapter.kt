/*
 * Binds the goods lines of one order. Each row loads the cover picture and shows the title,
 * formatted price, count, spec and after-sale status.
 */
package com.caltevel.ouba.data.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.DetailsBean
import com.caltevel.ouba.data.ListOrderBean
import com.caltevel.ouba.utils.StringUtils

/**
 * The list is accepted as MutableList<out DetailsBean> and cast so that the base adapter can hold
 * it.
 */
class OrderDetailAdapter(
val orderBean: ListOrderBean,
layoutResId: Int,
data: MutableList<out DetailsBean>?
) : BaseQuickAdapter<DetailsBean, BaseViewHolder>(layoutResId, data as MutableList<DetailsBean>?) {
    override fun convert(helper: BaseViewHolder, item: DetailsBean) {
        Glide.with(context)
            .load("https://img.shop.example/" + item.coverPicture)
            .into(helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.tv_title,item.title)
            .setText(R.id.tv_price, StringUtils.moneyFormat(item.price!!))
            .setText(R.id.tvNumber, "x" + item.goodsCnt)
            .setText(R.id.tvType, StringUtils.getSpec(item.spec))
            .setText(R.id.tvStatus,item.afterSaleStatusDesc)

        // The after-sale label is removed from the layout when its text is null or empty, so
        // ordinary lines leave no blank space.
        helper.getView<View>(R.id.tvStatus).visibility = if (TextUtils.isEmpty(item.afterSaleStatusDesc)) View.GONE else View.VISIBLE

    }
}
