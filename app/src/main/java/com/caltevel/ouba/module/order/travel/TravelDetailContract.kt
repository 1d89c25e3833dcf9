/*
 * Declares the contract between the travel order detail screen and its presenter: the Presenter
 * takes requests to load, pay for, send to family pay, confirm receipt of, or delete a route or
 * guide order, and the View gets one success callback for each kind of result.
 */
package com.caltevel.ouba.module.order.travel

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.TravelOrderBean

import java.util.HashMap

interface TravelDetailContract {
    interface Presenter: BasePresenter {
        fun getRouterOrderDetails(userId: String, no: String)

        fun getGuideOrderDetails(userId: String, no: String)

        fun payRouterOrder(userId: String, orderNo: String, type: String)

        fun payGuideOrder(userId: String, orderNo: String, type: String)

        /**
         * Values are Any? so a caller can mix strings, numbers and nulls, unlike the String-only
         * receive maps.
         */
        fun sendFamilyPay( map:Map<String, Any?>)

        fun receiveGuideOrder(map: Map<String, String>)

        fun receiveRouterOrder(map: Map<String, String>)

        /**
         * In TravelDetailPresenter, type 1 selects the route delete endpoint and type 2 the guide
         * one.
         */
        fun delOrder(orderNos:String,type:Int)
    }

    interface View: BaseView {
        fun getOrderDetailsSuccess( orderBean: TravelOrderBean)

        fun receiveOrderSuccess()

        fun delOrderSuccess()

        fun payOrderSuccess( string:String)

        fun sendFamilyPaySuccess()
    }
}
