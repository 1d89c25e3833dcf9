package com.caltevel.ouba.module.message

import android.view.View
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.module.webview.WebViewActivity

/**
 * Opens the share-help page, keyed only by helpId.
 */
internal class HelpCouponClickListener(
    private val activity: ChatActivity,
    private val customMessageBean: CustomOrderMessageBean
) : View.OnClickListener {
    override fun onClick(v: View) {
            // The helpId is inserted as is, with no encoding, and the page is shown with an empty
            // title.
            val url =
                    "file:///android_asset/www/index.html#/pages/base/helpShareGetTicket?helpId=${customMessageBean.helpId}"
            WebViewActivity.start(activity, "", url)

        }
}
