/*
 * Asks for confirmation before deleting the order shown on AgedHouseDetailActivity. Only 确定 calls
 * the presenter's delOrder with the orderNo of the bean given at construction, then dismisses the
 * dialog; 取消 sends nothing.
 */
package com.caltevel.ouba.module.order.aged

import android.app.Dialog
import android.view.View
import com.caltevel.ouba.data.AgedOrderDetailBean
import com.caltevel.ouba.utils.CommonDialog

class DeleteOrderClickListener(
    private val activity: AgedHouseDetailActivity,
    private val orderBean: AgedOrderDetailBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        CommonDialog.Builder(activity)
            .setTitle("删除订单")
            .setContent("删除订单后无法撤销，是否确认删除订单？")
            .setConfirmText("确定")
            .setCancelText("取消")
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    activity.mPresenter.delOrder(orderBean.orderNo)
                    dialog.dismiss()
                }
            })
            .create()
            .show()
    }
}
