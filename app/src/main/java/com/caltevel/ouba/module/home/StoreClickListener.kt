package com.caltevel.ouba.module.home

import android.view.View

import com.caltevel.ouba.data.CartGroupsBean
import com.caltevel.ouba.module.webview.WebViewActivity

class StoreClickListener(private val parent: CartFragmentAdapter, private val item: CartGroupsBean) : View.OnClickListener {

    override fun onClick(v: View) {
        // Opens the bundled store page with storeId in the hash route, for example
        // ...storeIndex?storeId=42.
        WebViewActivity.start(parent.context, "title", "file:///android_asset/www/index.html#/pages/store/storeIndex?storeId=${item.store.id}")
    }
}
