package com.caltevel.ouba.module.order

import android.view.View
import com.caltevel.ouba.utils.ToastUtils

// Calling the store is not offered yet, as on the housekeeping detail screen.
object PhoneClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ToastUtils.show("暂未开放")
    }
}
