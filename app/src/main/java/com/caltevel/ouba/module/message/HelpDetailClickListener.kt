package com.caltevel.ouba.module.message

import android.view.View
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.module.webview.WebViewActivity

/**
 * Opens the web page for a property message.
 */
internal class HelpDetailClickListener(
    private val activity: ChatActivity,
    private val customMessageBean: CustomOrderMessageBean
) : View.OnClickListener {
    override fun onClick(v: View) {
            // A null, empty or whitespace-only layout opens the property detail page. Otherwise
            // the house-type page opens and also receives layout and froms.
            val url = if (customMessageBean.layout.isNullOrBlank())
                "file:///android_asset/www/index.html#/pages/property/propertyDetail?no=${customMessageBean.no}&id=${customMessageBean.id}"
            else
                "file:///android_asset/www/index.html#/pages/property/houseTypeDetail?no=${customMessageBean.no}&id=${customMessageBean.id}&layout=${customMessageBean.layout}&froms=${customMessageBean.froms}"
            WebViewActivity.start(
                    activity,
                    "",
                    url
            )
        }
}
