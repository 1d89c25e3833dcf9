/*
 * Pairs the order detail screen's view and presenter: each presenter action (getHouseOrderDetails,
 * delOrder, receiveOrder, sendFamilyPay, payHouseOrder) has a matching view callback.
 */
package com.caltevel.ouba.module.order.house

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.HousekeepingOrderDetailBean

interface HouseOrderDetailContract {
    interface View : BaseView {
        fun getHouseOrderDetailsSuccess(orderBean: HousekeepingOrderDetailBean)
        fun delOrderSuccess()
        fun receiveOrderSuccess()
        fun sendFamilyPaySuccess()
        fun payHouseOrder(string: String)

    }

    interface Presenter : BasePresenter {
        fun getHouseOrderDetails(userId: String, no: String)
        fun delOrder(orderNos: String)
        fun receiveOrder(map: Map<String, String>)
        /**
         * Unlike receiveOrder's String map, this map takes Any? values, so entries may be null or
         * non-text.
         */
        fun sendFamilyPay(map: Map<String, Any?>)
        fun payHouseOrder(userId: String, orderNo: String, type: String)


    }
}
