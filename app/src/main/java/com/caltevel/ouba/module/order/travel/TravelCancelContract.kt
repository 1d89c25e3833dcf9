/*
 * Defines the screen and presenter sides of order cancellation: presenter calls come in route and
 * guide pairs, and each result returns through one of the three View callbacks.
 */
package com.caltevel.ouba.module.order.travel

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.data.TravelRefundBean

interface TravelCancelContract {
    interface View : BaseView {
        fun cancelOrderSuccess()
        fun getOrderDetailsSuccess(orderBean: TravelOrderBean)
        fun getRefundSuccess(travelRefundBean: TravelRefundBean)
    }

    interface Presenter : BasePresenter {
        /**
         * userId and no identify the order for the details lookup.
         */
        fun getRouterOrderDetails(userId: String, no: String)
        fun getGuideOrderDetails(userId: String, no: String)
        fun cancelRouterOrderDetails(map: HashMap<String, String>)
        fun cancelGuideOrderDetails(map: HashMap<String, String>)
        fun getRouterRefund(no: String)
        fun getGuideRefund(no: String)
    }
}
