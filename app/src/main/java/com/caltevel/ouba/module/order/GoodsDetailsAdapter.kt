/*
 * Binds each order line item to a row: title, the spec text from StringUtils.getSpec, the
 * quantity, and the unit price formatted by StringUtils.moneyFormat after a yuan sign.
 */
package com.caltevel.ouba.module.order

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.DetailsBean
import com.caltevel.ouba.data.OrderDetailBean
import com.caltevel.ouba.utils.StringUtils

class GoodsDetailsAdapter(
        private val orderBean: OrderDetailBean,
        layoutResId: Int, data: MutableList<DetailsBean>?
) : BaseQuickAdapter<DetailsBean, BaseViewHolder>(layoutResId, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: DetailsBean) {
        helper.getView<TextView>(R.id.product_goods_name).text = item.title
        helper.getView<TextView>(R.id.tv_scope).text = StringUtils.getSpec(item.spec)
        // With goodsCnt 3 the count shows "x3".
        helper.getView<TextView>(R.id.count_btn).text = "x${item.goodsCnt}"
        // price must be non-null here; a null price throws before this row's price text is set.
        helper.getView<TextView>(R.id.tv_rmb).text = "￥${StringUtils.moneyFormat(item.price!!)}"
    }
}
