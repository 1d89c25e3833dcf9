/*
 * Handles a tap on a list row by looking up that row's entry in the adapter's data and passing it
 * to startJump on the loader's fragment.
 */
package com.caltevel.ouba.module.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.data.HomeItemInfoBean

internal class ItemClickListener(
    private val loader: InitDataLoader
) : OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast requires each entry at this position to be a HomeItemInfoBean, otherwise a
        // ClassCastException is thrown.
        val homeItemInfoBean = adapter.data[position] as HomeItemInfoBean
        loader.fragment.startJump(homeItemInfoBean)
    }
}
