/*
 * Declares the contract between the travel order list screen and its presenter. List requests are
 * paged by current and can be filtered by order status, evaluation status and keyword, each of
 * which may be null, while receipt and deletion match the detail screen's contract.
 */
package com.caltevel.ouba.module.order.travel

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.TravelOrderBean

class TravelOrderListContract {
    interface Presenter: BasePresenter{
        fun getRouterOrderList(orderStatus: String?,current: Int,evaluateStatus: String?,keyword: String?)

        fun getGuideOrderList(orderStatus: String?,current: Int, evaluateStatus:String?,keyword: String?)

        fun receiveRouterOrder(map: Map<String, String>)

        fun receiveGuideOrder(map: Map<String, String>)

        fun delOrder(orderNos:String,type:Int)
    }

    interface View: BaseView {
        /**
         * Receives one page of orders wrapped in ListBean, matching the current page requested.
         */
        fun getOrderListSuccess(list: ListBean<TravelOrderBean>)

        fun receiveOrderSuccess()

        fun delOrderSuccess()
    }
}
