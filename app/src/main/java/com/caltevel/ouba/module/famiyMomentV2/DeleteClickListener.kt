/*
 * Asks for confirmation before deleting a post; DeleteConfirmListener receives this listener and
 * reaches the activity and post through its toggle and data.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.view.View

import com.caltevel.ouba.data.FMListBean
import com.caltevel.ouba.utils.CommonDialog

class DeleteClickListener(val toggle: ContentToggle, val data: FMListBean) : View.OnClickListener {
    override fun onClick(view: View) {
        CommonDialog.Builder(toggle.activity)
            .setTitle("确定删除")
            .setContent("确定要删除此家族圈吗")
            .setOnConfirmListener(DeleteConfirmListener(this))
            .create().show()
    }
}
