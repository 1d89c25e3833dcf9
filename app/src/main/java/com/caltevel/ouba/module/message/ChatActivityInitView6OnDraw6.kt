package com.caltevel.ouba.module.message

import android.view.View
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.module.webview.WebViewActivity
import kotlin.jvm.internal.Ref

/**
 * Opens the web page for a property message.
 */
internal class ChatActivityInitView6OnDraw6(
    private val activity: ChatActivity,
    private val customMessageBean: Ref.ObjectRef<CustomOrderMessageBean>
) : View.OnClickListener {
    override fun onClick(v: View) {
            // A null, empty or whitespace-only layout opens the property detail page. Otherwise
            // the house-type page opens and also receives layout and froms.
            val url = if (customMessageBean.element.layout.isNullOrBlank())
                "file:///android_asset/www/index.html#/pages/property/propertyDetail?no=${customMessageBean.element.no}&id=${customMessageBean.element.id}"
            else
                "file:///android_asset/www/index.html#/pages/property/houseTypeDetail?no=${customMessageBean.element.no}&id=${customMessageBean.element.id}&layout=${customMessageBean.element.layout}&froms=${customMessageBean.element.froms}"
            WebViewActivity.start(
                    activity,
                    "",
                    url
            )
        }
}
