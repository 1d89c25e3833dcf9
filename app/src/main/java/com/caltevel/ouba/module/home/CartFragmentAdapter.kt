/*
 * One cart row per store group. convert derives the store checkbox from its items and binds the
 * store select and store click listeners, the name, the joined item titles, the item count and the
 * logo. GoodsSelectListener reaches the fragment through CartStoreGroup and the adapter to launch
 * its request on the fragment's lifecycleScope.
 */
package com.caltevel.ouba.module.home

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.caltevel.ouba.R
import com.caltevel.ouba.data.CartGroupsBean
import com.caltevel.ouba.data.ItemsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * 购物车（未启用的原生页）：每行一个店铺，可整店勾选、进入店铺
 */
class CartFragmentAdapter(val parent: CartFragment, layoutResId: Int) :
    BaseQuickAdapter<CartGroupsBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: CartGroupsBean) {
        val cbStore = holder.getView<ImageView>(R.id.cb)
        // all() is true for an empty list, so a store with no items shows as selected.
        cbStore.isSelected = item.items.all { it.isCheck }
        cbStore.setOnClickListener(StoreSelectListener(this, cbStore, item))
        // New listeners are created on each bind, so a recycled row acts on the group it now
        // shows.
        holder.itemView.setOnClickListener(StoreClickListener(this, item))
        holder.setText(R.id.tv_title, item.store.name)
            .setText(R.id.tv_spec, item.items.joinToString("、") { it.sku.title })
            .setText(R.id.tv_num, "共${item.items.size}件")
        Glide.with(parent).load("https://img.shop.example/" + item.store.logo).into(holder.getView<ImageView>(R.id.iv))
    }
}

/** One store group of the cart adapter. */
class CartStoreGroup(val parent: CartFragmentAdapter, val item: CartGroupsBean)

/** 勾选或取消一件商品 */
class GoodsSelectListener(
    val parent: CartStoreGroup,
    val cbGoods: ImageView,
    val goodItem: ItemsBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // parent.parent.parent is the CartFragment. The handler is keyed with
        // CoroutineExceptionHandler's key, so it takes the handler slot of the coroutine context.
        parent.parent.parent.lifecycleScope.launch(GoodsSelectExceptionHandler(CoroutineExceptionHandler, this)) {
            GoodsSelectRequest(this@GoodsSelectListener).request()
        }
    }
}
