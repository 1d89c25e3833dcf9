package com.caltevel.ouba.module.home

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.caltevel.ouba.R
import com.caltevel.ouba.data.HomeItemInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The home template's icon grid ("king" block).
 */
internal class KingAdapter(layoutResId: Int, private val fragment: HomeFragmentV2) :
    BaseQuickAdapter<HomeItemInfoBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: HomeItemInfoBean) {
        holder.setText(R.id.tv, item.title)
        Glide.with(fragment)
            .load("https://img.shop.example/" + item.picture)
            .into(holder.getView<ImageView>(R.id.iv))
    }
}
