/*
 * Declares the prepay MVP pair: the presenter loads order details, pays an order with a type
 * string, and sends a family-pay request from a field map, and each has a view success callback.
 */
package com.caltevel.ouba.module.order

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.OrderDetailBean

import java.util.HashMap

interface PrepayContract {
    interface View : BaseView {
        fun getOrderDetailsSuccess(orderBean: OrderDetailBean)
        fun payOrderSuccess(string : String)
        fun sendFamilyPaySuccess( )
    }

    interface Presenter : BasePresenter {
        fun getOrderDetails(userId: String,  no: String )
        fun payOrder(userId: String,  orderNo: String ,type: String )
        fun sendFamilyPay(map: Map<String, Any?>)
     }

}
