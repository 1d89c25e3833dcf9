/*
 * Builds the coupon goods screen inside DiscountUseActivity and keeps its paging state.
 * Construction sets the layout, stores the coupon ids in DiscountUseModel, wires the list and
 * load-more, observes the model's cart result and loads page 1. Each page is fetched by a
 * coroutine POST in the activity's lifecycle scope. If a later page fails, current steps back so
 * the next load-more asks for that same page again. Item taps write the store id into the
 * activity's intent before calling onGoods.
 */
package com.caltevel.ouba.module.discount

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.data.DiscountGoodsBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The content of DiscountUseActivity: the goods that take the coupon (extra couponId, and the
 * user's coupon number as couponNo or myCouponNo), a page at a time. Tapping a goods item keeps its
 * store in the "storeId" extra and calls onGoods, which opens the SKU dialog; the cart result of
 * DiscountUseModel is shown at the bottom.
 */
class DiscountUseScreen(
    private val activity: DiscountUseActivity,
    private val onGoods: (storeId: String, goodsId: String) -> Unit
) {
    /**
     * Number of the last requested page, starting at 1. Page 1 replaces the list and later pages
     * are appended.
     */
    private var current = 1
    private val adapter = GoodsAdapter()
    /**
     * Scoped to the activity, so the SKU dialog's listener, which asks the same provider, gets
     * this same model.
     */
    private val model = ViewModelProvider(activity).get(DiscountUseModel::class.java)

    init {
        activity.setContentView(R.layout.activity_discount_use)
        model.setCouponId(activity.intent.getStringExtra("couponId") ?: "")
        // couponNo takes precedence; myCouponNo is read only when couponNo is absent, and it may
        // itself be null.
        model.setMyCouponNo(activity.intent.getStringExtra("couponNo") ?: activity.intent.getStringExtra("myCouponNo"))
        activity.findViewById<View>(R.id.iv_back).setOnClickListener { activity.finish() }
        activity.findViewById<RecyclerView>(R.id.rv_goods).run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = this@DiscountUseScreen.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val goods = adapter.data[position]
            // Kept in the intent because the add-to-cart click later reads "storeId" from there,
            // not from this callback.
            activity.intent.putExtra("storeId", goods.storeId)
            onGoods(goods.storeId, goods.id)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Advanced before the request; failLoadMore undoes the step if the page fails.
            current++
            loadGoods()
        }
        // Every cart result the model emits shows the success toast and refreshes the totals line.
        model.resultData.observe(activity, Observer {
            ToastUtils.show("加入购物车成功")
            activity.findViewById<TextView>(R.id.tv_total).text =
                "购物车共${it.count}件 合计：￥${it.totalMoneyShow} 已优惠：￥${it.promotionShow}"
        })
        loadGoods()
    }

    private fun loadGoods() {
        // Exceptions rethrown from the request end here and are shown as a toast, which is empty
        // when the message is null.
        activity.lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            ToastUtils.show(e.message ?: "")
        }) {
            val params = HashMap<String, Any?>()
            params["couponId"] = model.getCouponId()
            params["current"] = current
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
            // The token is asserted non-null, so a null token throws inside this try and is
            // handled like a failed request.
            val result = try {
                Api.getInstance().service
                    .getDiscountGoodsAsync(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!).await()
            } catch (e: Exception) {
                failLoadMore()
                // Rethrown after the rollback so that the exception handler reports it.
                throw e
            }
            // A refused page is rolled back the same way and shows the server's message.
            if (!result.success) {
                failLoadMore()
                ToastUtils.show(result.message)
                return@launch
            }
            // The first page replaces the data; later pages append and end the load-more spinner.
            if (current == 1) {
                adapter.setNewData(result.data.records.toMutableList())
            } else {
                adapter.addData(result.data.records)
                adapter.loadMoreModule.loadMoreComplete()
            }
            // Stops paging once the rows held reach the server's total; for example, with a total
            // of 25, loading ends when 25 rows are in the list.
            if (adapter.data.size >= result.data.total) {
                adapter.loadMoreModule.loadMoreEnd()
            }
            // The empty view is built once, after the first successful load, with its reload
            // button hidden.
            if (!adapter.hasEmptyView()) {
                val empty = View.inflate(activity, R.layout.layout_empty_order, null)
                empty.findViewById<Button>(R.id.mLoadAgain).visibility = View.GONE
                empty.findViewById<TextView>(R.id.tv).text = "暂无可用商品"
                adapter.setEmptyView(empty)
            }
        }
    }

    private fun failLoadMore() {
        // Page 1 has no load-more state to undo, so only later pages are rolled back.
        if (current > 1) {
            current--
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    private class GoodsAdapter : BaseQuickAdapter<DiscountGoodsBean, BaseViewHolder>(R.layout.item_discount_goods),
        LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: DiscountGoodsBean) {
            helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_storeName, item.storeName)
                .setText(R.id.tv_price, "￥" + StringUtils.moneyFormat(item.price))
            Glide.with(context)
                .load("https://img.shop.example/" + item.coverPicture)
                .placeholder(R.mipmap.ouba_loading_img)
                .error(R.mipmap.ouba_loading_img)
                .centerCrop()
                .into(helper.getView<ImageView>(R.id.iv_cover))
        }
    }
}
