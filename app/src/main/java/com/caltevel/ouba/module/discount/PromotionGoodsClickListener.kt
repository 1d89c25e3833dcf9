/*
 * Click handler for a promoted goods item that opens the bundled web page for that goods in
 * WebViewActivity.
 */
package com.caltevel.ouba.module.discount

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caltevel.ouba.data.PromotionGoodsInfoBean
import com.caltevel.ouba.module.webview.WebViewActivity

class PromotionGoodsClickListener(
    private val promotionGoodsInfoBean: PromotionGoodsInfoBean,
    private val adapter: DiscountCenterAdapter,
    private val helper: BaseViewHolder
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // The goods and store ids are placed in the query string after the # route of a local
        // asset page.
        WebViewActivity.start(
            adapter.fragment.requireContext(),
            "",
            "file:///android_asset/www/index.html#/pages/store/detail?goodsId=${promotionGoodsInfoBean.goodsId}&storeId=${promotionGoodsInfoBean.storeId}"
        )
    }
}
