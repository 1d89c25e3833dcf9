/*
 * Shows a confirmation dialog. On 确定, orderNo and type are read from the screen's intent at that
 * moment and passed to the presenter's delOrder, then the dialog closes; 取消 sends nothing.
 */
package com.caltevel.ouba.module.order.travel

import android.app.Dialog
import android.view.View
import com.caltevel.ouba.utils.CommonDialog

/**
 * Deletes the order named by the screen's extras (orderNo, and type 1 route / 2 guide).
 */
class DeleteOrderClickListener(private val activity: TravelDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        CommonDialog.Builder(activity)
            .setTitle("删除订单")
            .setContent("删除订单后无法撤销，是否确认删除订单？")
            .setConfirmText("确定")
            .setCancelText("取消")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    // A missing orderNo goes as an empty string and a missing type as 0.
                    activity.mPresenter.delOrder(
                        activity.intent.getStringExtra("orderNo") ?: "",
                        activity.intent.getIntExtra("type", 0)
                    )
                    dialog.dismiss()
                }
            })
            .create()
            .show()
    }
}
