/*
 * Pairs the view and presenter for a chat tied to a medical order. Each presenter request (order
 * info, current order, end order) has a matching success callback, and the current order number
 * may be null.
 */
package com.caltevel.ouba.module.message

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.MedicalOrderDetailBean

class MedicalChatContract {
    interface View : BaseView {
        fun getOrderInfoSuccess(order: MedicalOrderDetailBean)
        fun getCurrentOrderSuccess(no: String?)
        fun endOrderSuccess()
    }

    interface Presenter : BasePresenter {
        fun getOrderInfo(no: String)
        fun getCurrentOrder(docim: String)
        fun endOrder(map: Map<String, String>)
    }
}
