/*
 * Pairs the cancel screen with its presenter: the presenter loads the order detail and submits the
 * cancel, then reports back through the view's two success callbacks.
 */
package com.caltevel.ouba.module.order.medical

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.MedicalOrderDetailBean

import java.util.HashMap

interface MedicalCancelContract {

    interface View : BaseView {
        fun getMedicalOrderDetailsSuccess(orderBean: MedicalOrderDetailBean)

        fun cancelOrderSuccess()
    }

    interface Presenter : BasePresenter {
        fun getMedicalOrderDetails(userId: String, no :String)
        /**
         * The map the screen builds holds orderNo, version, cancelCause and cancelReason.
         */
        fun cancelMedicalOrderDetails(map: HashMap<String, String>)
    }
}
