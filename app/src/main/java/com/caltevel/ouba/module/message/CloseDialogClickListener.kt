/*
 * Click listener that dismisses its CommonDialog on any click; the clicked view is ignored.
 */
package com.caltevel.ouba.module.message

import android.view.View
import com.caltevel.ouba.utils.CommonDialog

/**
 * 关闭对话框监听器
 */
class CloseDialogClickListener(private val dialog: CommonDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
