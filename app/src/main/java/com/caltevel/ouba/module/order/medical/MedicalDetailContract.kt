package com.caltevel.ouba.module.order.medical

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.MedicalOrderDetailBean

import java.util.HashMap
import java.util.Map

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
        /**
         * Because of the import, Map here is java.util.Map rather than Kotlin's Map, unlike the
         * HashMap taken by sendFamilyPay.
         */
        fun receiveOrder(map: Map<String, String>)
        fun delOrder(no: String)
        fun sendFamilyPay(map: HashMap<String, String>)
        fun getDocIm(userId: String,no: String)
    }
}
