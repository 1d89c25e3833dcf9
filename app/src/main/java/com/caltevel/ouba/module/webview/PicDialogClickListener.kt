/*
 * Dismisses whichever CommonDialog the shared Ref holds when clicked, so the reference can be
 * filled after this listener is created.
 */
package com.caltevel.ouba.module.webview

import android.view.View
import com.caltevel.ouba.utils.CommonDialog
import kotlin.jvm.internal.Ref

class PicDialogClickListener(private val dialog: Ref.ObjectRef<CommonDialog>) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.element.dismiss()
    }
}
