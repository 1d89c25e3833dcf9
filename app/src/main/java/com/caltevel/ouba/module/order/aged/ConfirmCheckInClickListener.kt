/*
 * Shows a confirmation dialog. Only 确定 calls receiveAgeOrder on the detail screen's presenter with
 * the order's orderNo and version, then dismisses the dialog; 取消 closes it with no request.
 */
package com.caltevel.ouba.module.order.aged

import android.app.Dialog
import android.view.View
import com.caltevel.ouba.data.AgedOrderDetailBean
import com.caltevel.ouba.utils.CommonDialog

class ConfirmCheckInClickListener(
    private val activity: AgedHouseDetailActivity,
    private val orderBean: AgedOrderDetailBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        CommonDialog.Builder(activity)
            .setTitle("确认入住")
            .setContent("确认入住后无法撤销，是否确认入住？")
            .setConfirmText("确定")
            .setCancelText("取消")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    // The bean is the one given at construction, so both values are sent as they
                    // were when the listener was made.
                    activity.mPresenter.receiveAgeOrder(mapOf("orderNo" to orderBean.orderNo, "version" to orderBean.version))
                    dialog.dismiss()
                }
            })
            .create()
            .show()
    }
}
