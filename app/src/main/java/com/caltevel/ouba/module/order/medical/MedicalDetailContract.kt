/*
 * Pairs an interface of result callbacks for the screen with an interface of order requests for
 * its presenter, so each side depends only on these signatures and not on the other's class.
 */
package com.caltevel.ouba.module.order.medical

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.MedicalOrderDetailBean

import java.util.HashMap

interface MedicalDetailContract {

    interface View : BaseView {
        fun getMedicalOrderDetailsSuccess(orderBean: MedicalOrderDetailBean)

        fun payMedicalOrderSuccess(string: String)

        fun receiveOrderSuccess()

        fun delOrderSuccess()

        fun sendFamilyPaySuccess()

        fun getDocIdSuccess(imId: String)
    }

    interface Presenter : BasePresenter {
        fun getMedicalOrderDetails(userId: String, no :String)
        fun payMedicalOrder(userId: String, orderNo :String, type: String)
        fun receiveOrder(map: Map<String, String>)
        fun delOrder(no: String)
        /**
         * Unlike receiveOrder, this map's values may be null and of any type, not only strings.
         */
        fun sendFamilyPay(map: Map<String, Any?>)
        fun getDocIm(userId: String,no: String)
    }
}
