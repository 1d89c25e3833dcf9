/*
 * Declares the order-detail MVP pair: the presenter loads, receives or deletes an order by number,
 * and the view gets a matching success callback for each.
 */
package com.caltevel.ouba.module.order

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.OrderDetailBean

interface OrderDetailContract {
    interface View : BaseView {
        fun getOrderDetailSuccess(orderDetailBean: OrderDetailBean)

        fun receiveOrderSuccess()
        fun delSuccess()
    }

    interface Presenter : BasePresenter {
        fun getOrderDetail(orderNos: String, userId: String)
        fun receiveOrder(orderNos: String)
        fun delOrder(orderNos: String)
    }

}
