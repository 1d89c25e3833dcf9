/*
 * Declares the order-list MVP pair. The presenter pages through orders and after-sale orders and
 * can cancel, delete or receive an order by number. The view receives paged ListBean results and
 * the callbacks for status changes.
 */
package com.caltevel.ouba.module.order

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.ListOrderBean
import com.caltevel.ouba.data.RefundBean

class OrderListContract {
    interface View : BaseView {

        fun editOrderStatusSuccess()
        fun getOrderListSuccess(list: ListBean<ListOrderBean>)
        fun getAfterSaleOrderListSuccess(list: ListBean<RefundBean>)
        fun receiveOrderSuccess()

    }

    interface Presenter : BasePresenter {

        fun getOrderList(
            orderStatus: String?,
            current: Int,
            evaluateStatus: String?,
            keyword: String?
        )
        fun getAfterSaleOrderList(current:Int)
            fun cancelOrder(orderNos: String, comment: String)

        fun delOrder(orderNos: String)

        fun receiveOrder(orderNos: String)

    }
}
