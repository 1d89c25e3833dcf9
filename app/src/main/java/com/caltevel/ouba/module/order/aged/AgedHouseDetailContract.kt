/*
 * Declares the presenter requests for a house order detail screen and the view callbacks that
 * report their results. The requests cover both detail lookups, family payment, accepting orders,
 * deleting orders and third-party payment.
 */
package com.caltevel.ouba.module.order.aged

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.AgedOrderDetailBean
import com.caltevel.ouba.data.ReserveRecordDtoList

/**
 * 居家订单
 */

interface AgedHouseDetailContract {
    /**
     * Unlike the cancel screen's lookup, getReserveOrderDetails here takes only the order number,
     * with no userId.
     */
    interface Presenter : BasePresenter {
        //获取居家订单详情
        fun getHouseOrderDetails(userId: String,no: String)

        //获取预约订单详情
        fun getReserveOrderDetails(no: String)

        // 发送家属支付
        fun sendFamilyPay(map: Map<String, Any?>)

        //接单
        fun receiveAgeOrder(map: Map<String, String>)

        //删除订单
        fun delOrder(orderNos: String)

        //唤起居家第三方支付
        fun payHouseOrder(userId:String,orderNo:String,type:String)

    }

    /**
     * payHouseOrder hands the view a payInfo string for the third-party payment step.
     */
    interface View : BaseView {
        //获取预约订单详情成功
        fun getReserveOrderDetailsSuccess(orderBean: ReserveRecordDtoList)

        //获取居家订单详情成功
        fun getHouseOrderDetailsSuccess(orderBean: AgedOrderDetailBean)

        // 发送家属支付成功
        fun sendFamilyPaySuccess()

        //接单成功
        fun receiveOrderSuccess()

        //删除订单
        fun delOrderSuccess()

        //唤起居家第三方支付
        fun payHouseOrder(payInfo: String)
    }
}
