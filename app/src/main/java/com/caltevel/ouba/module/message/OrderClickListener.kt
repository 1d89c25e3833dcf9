/*
 * Turns a tap on an order card in the chat into a jump to the matching screen. onClick switches on
 * the bean's goodsType string, builds an explicit Intent to one of five screens and starts it from
 * the owning ChatActivity. Every branch passes the order number and the sender's IM id as
 * "userId". The screen shared by goods types "3" and "6" also receives a "type" integer that tells
 * the two modes apart. The bean's fields are read only inside onClick, at click time.
 */
package com.caltevel.ouba.module.message

import android.content.Intent
import android.view.View
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.module.order.PrePayActivity
import com.caltevel.ouba.module.order.aged.AgedHouseDetailActivity
import com.caltevel.ouba.module.order.house.HouseOrderDetailActivity
import com.caltevel.ouba.module.order.medical.MedicalDetailActivity
import com.caltevel.ouba.module.order.travel.TravelDetailActivity

/**
 * Opens the native order detail screen that matches the order message's goodsType.
 */
internal class OrderClickListener(
    private val activity: ChatActivity,
    private val customMessageBean: CustomOrderMessageBean,
    ) : View.OnClickListener {
    /**
     * The match is on exact strings, so values such as " 1" or "01" fall through and nothing
     * opens.
     */
    override fun onClick(v: View) {
            // A goodsType outside "1"–"6" makes the click do nothing.
            when (customMessageBean.goodsType) {
                "1" -> {
                    // Only this branch sends the order number under the key "nos"; the others use
                    // "orderNo".
                    activity.startActivity(
                            Intent(activity, PrePayActivity::class.java)
                                    .putExtra("nos", customMessageBean.orderNo)
                                    .putExtra("userId", customMessageBean.fromImId)
                    )
                }
                "2" -> {
                    // The aged-house screen also gets "type" 1. That extra is read by this screen
                    // alone, apart from the travel branch's own 1.
                    activity.startActivity(
                            Intent(activity, AgedHouseDetailActivity::class.java)
                                    .putExtra("orderNo", customMessageBean.orderNo)
                                    .putExtra("userId", customMessageBean.fromImId)
                                    .putExtra("type", 1)
                    )
                }
                "3" -> {//旅游订单
                    // Travel and guide orders share this screen; "type" 1 here and 2 under "6"
                    // tell them apart.
                    activity.startActivity(
                            Intent(activity, TravelDetailActivity::class.java)
                                    .putExtra("orderNo", customMessageBean.orderNo)
                                    .putExtra("userId", customMessageBean.fromImId)
                                    .putExtra("type", 1)
                    )
                }
                "4" -> {
                    // Unlike the aged and travel branches, no "type" extra is sent here.
                    activity.startActivity(
                            Intent(activity, HouseOrderDetailActivity::class.java)
                                    .putExtra("orderNo", customMessageBean.orderNo)
                                    .putExtra("userId", customMessageBean.fromImId)
                    )
                }
                "5" -> {
                    // Like the house branch, the medical screen receives only the order number and
                    // the sender id.
                    activity.startActivity(
                            Intent(activity, MedicalDetailActivity::class.java)
                                    .putExtra("orderNo", customMessageBean.orderNo)
                                    .putExtra("userId", customMessageBean.fromImId)
                    )
                }
                "6" -> {//导游订单
                    // This is the same screen as goods type "3", and only the "type" value 2
                    // differs. A change to the extras in one of these two branches must be matched
                    // in the other to keep the paths aligned.
                    activity.startActivity(
                            Intent(activity, TravelDetailActivity::class.java)
                                    .putExtra("orderNo", customMessageBean.orderNo)
                                    .putExtra("userId", customMessageBean.fromImId)
                                    .putExtra("type", 2)
                    )
                }
            }
        }
}
