/*
 * Shows the goods' spec groups, each with its own grid of options, and turns the current picks
 * into a SKU lookup. A tap marks one option in its group, redraws that grid, and then pick() reads
 * every group's selection from the shared Spec data. The matching SKU sets the stock and price
 * texts and is reported through onPick. Through onPick, the dialog learns the stock and id it
 * checks when adding to the cart.
 */
package com.caltevel.ouba.module.discount

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.DiscountGoodsDetailBean
import com.caltevel.ouba.data.DiscountGoodsSkuDetailBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.Spec
import com.caltevel.ouba.data.SpecOption
import com.caltevel.ouba.utils.StringUtils

/**
 * One row per spec group of the goods, its options in a grid. Picking an option updates the
 * selection text, the stock, the prices, and hands the matching SKU's stock and id to onPick.
 */
class SkuAdapter(
    private val activity: DiscountUseActivity,
    private val bean: ResultBean<DiscountGoodsDetailBean>,
    private val tvSelect: TextView,
    private val skuBean: ResultBean<List<DiscountGoodsSkuDetailBean>>,
    private val tvLeft: TextView,
    private val tvPrice: TextView,
    private val onPick: (stock: Int, skuId: String) -> Unit,
    private val oldPrice: TextView,
    layoutResId: Int,
    data: MutableList<Spec>
) : BaseQuickAdapter<Spec, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Spec) {
        helper.setText(R.id.tv_name, item.name)
        val rvOptions = helper.getView<RecyclerView>(R.id.rv_options)
        rvOptions.layoutManager = GridLayoutManager(activity, 4)
        // The new list holds the Spec's own option objects, so the isSelect values set here are
        // the ones pick() later reads from data.
        val options = OptionAdapter((item.options ?: emptyList()).toMutableList())
        options.setOnItemClickListener { _, _, position ->
            options.data.forEachIndexed { index, option -> option.isSelect = index == position }
            options.notifyDataSetChanged()
            pick()
        }
        rvOptions.adapter = options
    }

    private fun pick() {
        // Groups with no pick are skipped, so the joined text can name fewer values than there are
        // groups, and then no SKU matches.
        val selected = data.mapNotNull { spec -> spec.options?.firstOrNull { it.isSelect }?.text }
        tvSelect.text = "已选：" + selected.joinToString(",")
        // Matching compares sets of values, so order does not matter; for example,
        // {"颜色":"红","尺码":"M"} matches "红,M".
        val sku = skuBean.data.firstOrNull { isEquals(it.spec, selected.joinToString(",")) }
        // With no match, the stock is reported as 0 with an empty id, which the add-to-cart check
        // refuses. The price text keeps its last value.
        if (sku == null) {
            tvLeft.text = "库存0件"
            oldPrice.visibility = View.GONE
            onPick(0, "")
            return
        }
        tvLeft.text = "库存" + sku.stock + "件"
        tvPrice.text = "￥" + StringUtils.moneyFormat(sku.price)
        // The old price shows only when it exists and its integer value is above the price's.
        if (sku.oldPrice == null || sku.oldPrice.toInt() <= sku.price.toInt()) {
            oldPrice.visibility = View.GONE
        } else {
            oldPrice.visibility = View.VISIBLE
            oldPrice.text = "￥" + StringUtils.moneyFormat(sku.oldPrice)
        }
        onPick(sku.stock.toInt(), sku.id)
    }

    private class OptionAdapter(data: MutableList<SpecOption>) :
        BaseQuickAdapter<SpecOption, BaseViewHolder>(R.layout.item_goods_sku_option, data) {
        override fun convert(helper: BaseViewHolder, item: SpecOption) {
            val tv = helper.getView<TextView>(R.id.tv_option)
            tv.text = item.text
            tv.setTextColor(if (item.isSelect) Color.parseColor("#FF5000") else Color.parseColor("#333333"))
            tv.setBackgroundColor(if (item.isSelect) Color.parseColor("#FFF0E6") else Color.parseColor("#F5F5F5"))
        }
    }
}
