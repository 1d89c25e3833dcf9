/*
 * Declares the interfaces that the order-cancel screen and its presenter implement. The presenter
 * loads a house or reserve order from a user id and order number, or cancels one from a string
 * map. The view receives the loaded bean or a cancel-success call.
 */
package com.caltevel.ouba.module.order.aged

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.AgedOrderDetailBean
import com.caltevel.ouba.data.ReserveRecordDtoList

import java.util.HashMap

interface AgedCancelContract {

    interface Presenter : BasePresenter {
        /**
         * The map carries orderNo, version, cancelCause and cancelReason, as built by the
         * activity's confirm dialog.
         */
        fun cancelReserveOrderDetails(map: HashMap<String, String>)
        fun cancelHouseOrderDetails(map: HashMap<String, String>)
        fun getReserveOrderDetails(userId: String, no: String)
        fun getHouseOrderDetails(userId: String, no: String)
    }

    interface View : BaseView {
        fun cancelOrderSuccess()
        fun getReserveOrderDetailsSuccess(orderBean: ReserveRecordDtoList)
        fun getHouseOrderDetailsSuccess(orderBean: AgedOrderDetailBean)
    }
}
