/*
 * Declares the list screen's contract: the presenter loads a page of orders, accepts orders and
 * deletes them, and the view gets one callback per success.
 */
package com.caltevel.ouba.module.order.house

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.HousekeepingOrderBean
import com.caltevel.ouba.data.ListBean

class HouseOrderListContract {
    interface View : BaseView {
        fun getOrderListSuccess(list: ListBean<HousekeepingOrderBean>)

        /**
         * 删除订单成功
         */
        fun delOrderSuccess()

        /**
         * 刷新列表
         */
        fun refreshData()
        /**
         * 接收订单成功
         */
        fun receiveOrderSuccess()
    }

    interface Presenter : BasePresenter {
        /**
         * current is the page number; the three String? filters may be null.
         */
        fun getOrderList(orderStatus: String?, current: Int, evaluateStatus: String?, keyword: String?)
        fun receiveOrder(map: Map<String, String>)
        fun delOrder(orderNos: String)
    }
}
