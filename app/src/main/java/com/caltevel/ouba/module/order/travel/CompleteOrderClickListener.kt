/*
 * Shows a confirmation dialog. On 确定 it sends the bean's orderNo and version to the presenter and
 * then dismisses the dialog; on 取消 nothing is sent.
 */
package com.caltevel.ouba.module.order.travel

import android.app.Dialog
import android.view.View
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.utils.CommonDialog

/**
 * Confirms the trip as completed; the screen's "type" extra picks the route (1) or guide (2)
 * endpoint.
 */
class CompleteOrderClickListener(
    private val activity: TravelDetailActivity,
    private val orderBean: TravelOrderBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        CommonDialog.Builder(activity)
            .setTitle("确认完成")
            .setContent("确认完成后无法撤销，是否确认完成？")
            .setConfirmText("确定")
            .setCancelText("取消")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    val map = mapOf("orderNo" to orderBean.orderNo, "version" to orderBean.version)
                    // The type is read when 确定 is pressed. Any other value, such as 0 for a
                    // missing extra, sends no request, yet the dialog is still dismissed.
                    when (activity.intent.getIntExtra("type", 0)) {
                        1 -> activity.mPresenter.receiveRouterOrder(map)
                        2 -> activity.mPresenter.receiveGuideOrder(map)
                    }
                    dialog.dismiss()
                }
            })
            .create()
            .show()
    }
}
