package com.caltevel.ouba.module.home

import android.view.View

import com.caltevel.ouba.data.SearchBean
import com.caltevel.ouba.module.webview.WebViewActivity

class TitleClickListener(private val adapter: SearchResultAdapter, private val item: SearchBean) :
    View.OnClickListener {
    /**
     * Opens the mall goods page for the item and its store.
     */
    override fun onClick(v: View?) {
        WebViewActivity.start(
            adapter.activity,
            "",
            "file:///android_asset/www/index.html#/pages/store/detail?goodsId=" + item.id +
                    "&storeId=" + item.storeId
        )
    }
}
