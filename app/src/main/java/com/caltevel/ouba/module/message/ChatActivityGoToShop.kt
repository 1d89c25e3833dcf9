/*
 * Looks up the shop behind a chat contact's IM id and opens that shop's page from the bundled web
 * app in a web view. The lookup runs on the IO dispatcher before the store type picks the page
 * route.
 */
package com.caltevel.ouba.module.message

import com.caltevel.ouba.data.ShopInfoBean
import com.caltevel.ouba.module.webview.WebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在聊天界面根据商家im跳转到商家店铺
 * */
 internal suspend fun ChatActivity.goToShop(
    imId: String
) {
    // loadShopData runs off the main thread, and the code below resumes on the caller's context.
    val bean: ShopInfoBean = withContext(Dispatchers.IO) {
        loadShopData(imId)
    }
    // Only types "1" to "5" have a route, and any other type returns without opening a page. For
    // example, type "3" with storeId 42 opens travel/storeIndex?storeId=42.
    val url = when (bean.storeType) {
        "1" -> "file:///android_asset/www/index.html#/pages/store/storeIndex?storeId=${bean.storeId}"
        "2" -> "file:///android_asset/www/index.html#/pages/aged/agedDetail?storeId=${bean.storeId}"
        "3" -> "file:///android_asset/www/index.html#/pages/travel/storeIndex?storeId=${bean.storeId}"
        "4" -> "file:///android_asset/www/index.html#/pages/housekeep/storeIndex?storeId=${bean.storeId}"
        "5" -> "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${bean.storeId}"
        else -> return
    }
    WebViewActivity.start(this@goToShop, "", url)
}
