/*
 * Pairs the order-list presenter requests with the view callbacks they report to. Both list
 * queries take a page number in current, plus nullable status and evaluation filters; only house
 * orders also take a keyword.
 */
package com.caltevel.ouba.module.order.aged

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.AgedOrderBean
import com.caltevel.ouba.data.ListBean

class AgedOrderListContract {
    /**
     * Accepting and deleting orders from the list use the same signatures as in the house detail
     * contract.
     */
    interface Presenter : BasePresenter {

        //居家订单列表
        fun getHouseOrderList(orderStatus: String?, current: Int, evaluateStatus: String?, keyword: String?)
        //预约订单列表
        fun getReserveOrderList(orderStatus: String?, current: Int, evaluateStatus: String?)

        //接单
        fun receiveAgeOrder(map: Map<String, String>)
        //删除订单
        fun delOrder(orderNos: String)

    }

    interface View : BaseView {
        //接单成功
        fun receiveOrderSuccess()
        //获取订单数据
        fun getOrderListSuccess(list: ListBean<AgedOrderBean>)
        //删除订单
        fun delOrderSuccess()

    }
}
