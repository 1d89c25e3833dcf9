/*
 * Shows toasts through one shared Toast built on the application context. show drops null text,
 * showDetail drops empty text, and showDebug does nothing.
 */
package com.caltevel.ouba.utils

import android.text.TextUtils
import android.widget.Toast
import com.caltevel.ouba.OuBaApplication

object ToastUtils {
    private var toast: Toast? = null

    fun show(text: String?) {
        if ( text == null) {
            return
        }
        showDetail(text)
    }

    fun showDetail(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        // The first call creates the Toast with the given duration. Later calls only replace its
        // text, so their duration argument is ignored.
        toast?.also { it.setText(text) }?:Toast.makeText(OuBaApplication.appContext,text, duration).also { toast = it }
        toast?.show()
    }

    fun showDebug(text: String) {
        // 调试信息不显示
    }

}
