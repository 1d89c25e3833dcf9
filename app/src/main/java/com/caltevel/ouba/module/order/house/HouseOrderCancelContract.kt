/*
 * Pairs the cancel screen's view and presenter: the presenter loads an order by user and number
 * and submits a cancel map, and the view receives the order and the cancel result.
 */
package com.caltevel.ouba.module.order.house

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.HousekeepingOrderDetailBean

interface HouseOrderCancelContract {
    interface View : BaseView {
        fun getHouseOrderDetailsSuccess(orderBean: HousekeepingOrderDetailBean)
        fun cancelOrderSuccess()
    }

    interface Presenter : BasePresenter {
        fun getHouseOrderDetails(userId: String, no: String)
        fun cancelHouseOrderDetails(map: HashMap<String, String>)

    }
}
