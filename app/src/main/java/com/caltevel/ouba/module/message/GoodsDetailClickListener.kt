package com.caltevel.ouba.module.message

import android.view.View
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.module.webview.WebViewActivity

/**
 * Opens the web page for a shared item, chosen by the share type.
 */
internal class GoodsDetailClickListener(
    private val activity: ChatActivity,
    private val customMessageBean: CustomOrderMessageBean,
) : View.OnClickListener {

    override fun onClick(v: View) {
            // shareParams must be set on a share message; the !! throws if it is null.
            val url = when (customMessageBean.shareParams!!.type) {
                "1" -> {
                    //1——>购物 2 ——> 在线预约 3—> 导游预约 4-> 医生预约 5-->家政
                    //6—->居家养老 7-->活动
                    "file:///android_asset/www/index.html#/pages/store/detail?goodsId=${customMessageBean.shareParams!!.goodsId}&storeId=${customMessageBean.shareParams!!.storeId}"
                }
                "2" -> {
                    "file:///android_asset/www/index.html#/pages/travel/good?goodId=${customMessageBean.shareParams!!.goodsId}&storeId=${customMessageBean.shareParams!!.storeId}"
                }
                "3" -> {
                    "file:///android_asset/www/index.html#/pages/travel/guideGood?goodsId=${customMessageBean.shareParams!!.goodsId}&storeId=${customMessageBean.shareParams!!.storeId}"
                }
                "4" -> {
                    "file:///android_asset/www/index.html#/pages/medical/doctorDetail?storeId=${customMessageBean.shareParams!!.storeId}"
                }
                "5" -> {
                    //        pages/housekeep/detail 家政
                    "file:///android_asset/www/index.html#/pages/housekeep/detail?goodsId=${customMessageBean.shareParams!!.goodsNo}&storeId=${customMessageBean.shareParams!!.storeId}"
                }
                "6" -> {
                    "file:///android_asset/www/index.html#/pages/aged/agedDetail?storeId=${customMessageBean.shareParams!!.storeId}&baseId=${customMessageBean.shareParams!!.baseId}"
                }
                "7" -> {
                    //        pages/activity/actDetail 活动
                    "file:///android_asset/www/index.html#/pages/activity/actDetail?activityNo=${customMessageBean.shareParams!!.activityNo}&userId=${customMessageBean.shareParams!!.userId}"
                }
                else -> null//不是这些类型的分享就结束
            } ?: return
            WebViewActivity.start(this.activity, "title", url)
        }
}
