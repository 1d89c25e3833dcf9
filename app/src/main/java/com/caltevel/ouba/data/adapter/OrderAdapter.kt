package com.caltevel.ouba.data.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.R
import com.caltevel.ouba.data.ListOrderBean
import com.caltevel.ouba.utils.StringUtils

/**
 * Paged shop orders. btn_1 is the main action and btn_2 the cancel button; OrderListFragment acts on
 * both and on the store name by view id.
 */
class OrderAdapter : BaseQuickAdapter<ListOrderBean, BaseViewHolder>(R.layout.item_order), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.btn_2, R.id.btn_1, R.id.shop_name)
    }

    override fun convert(helper: BaseViewHolder, item: ListOrderBean) {
        val count = item.details.sumOf { it.goodsCnt }
        helper.setText(R.id.shop_name, item.store.storeName)
            .setText(R.id.tv_status, item.orderStatusDesc)
            .setText(R.id.tv_money, "共${count}件商品 合计：￥" + StringUtils.moneyFormat(item.payAmount))
            .setGone(R.id.tv_lastTimeName, true)
            .setGone(R.id.tv_lastTime, true)
        val rvGoods = helper.getView<RecyclerView>(R.id.rv_goods)
        rvGoods.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val goodsAdapter = OrderDetailAdapter(item, R.layout.item_order_goods, item.details.toMutableList())
        // A tap on a goods row counts as a tap on the order row.
        goodsAdapter.setOnItemClickListener { _, v, _ ->
            getOnItemClickListener()?.onItemClick(this, v, getItemPosition(item))
        }
        rvGoods.adapter = goodsAdapter

        // Rows are recycled, so every status sets both buttons.
        helper.setGone(R.id.btn_2, item.orderStatus != "1")
            .setGone(R.id.btn_1, false)
        when (item.orderStatus) {
            "1" -> helper.setText(R.id.btn_1, "立即付款").setText(R.id.btn_2, "取消订单")
            "2" -> helper.setText(R.id.btn_1, "删除订单")
            "3", "4" -> helper.setText(R.id.btn_1, "确认收货")
            "5" -> helper.setText(R.id.btn_1, if (item.details.any { it.evaluateStatus == "2" }) "评价" else "查看详情")
            else -> helper.setGone(R.id.btn_1, true)
        }
    }
}
