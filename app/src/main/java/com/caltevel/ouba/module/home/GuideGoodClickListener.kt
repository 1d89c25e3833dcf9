/*
 * Click handler for a search result card: opens WebViewActivity from the adapter's activity,
 * loading the bundled guideGood page with the item's id and the storeId of its nested store.
 */
package com.caltevel.ouba.module.home

import android.view.View

import com.caltevel.ouba.data.SearchBean
import com.caltevel.ouba.module.webview.WebViewActivity

class GuideGoodClickListener(private val adapter: SearchResultAdapter, private val item: SearchBean) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        WebViewActivity.start(
            adapter.activity,
            "",
            "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=" + item.id + "&storeId=" + item
                .store?.storeId
        )
    }
}
