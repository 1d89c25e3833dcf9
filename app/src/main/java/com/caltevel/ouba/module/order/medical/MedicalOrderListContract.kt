/*
 * Declares the list screen's view/presenter pair: the callbacks the presenter calls with results,
 * and the requests the view asks the presenter to make.
 */
package com.caltevel.ouba.module.order.medical

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.MedicalOrderBean

class MedicalOrderListContract {
    interface View:BaseView{
        fun getOrderListSuccess(list:ListBean<MedicalOrderBean>)
        fun getDocIdSuccess(imId:String,no:String)
        fun delOrderSuccess()
        fun refreshData()
        fun receiveOrderSuccess()
    }
    interface Presenter:BasePresenter{
        /**
         * orderStatus and keyword may be null, and current is sent unchanged.
         */
        fun getOrderList(orderStatus:String?,current:Int,keyword:String?)
        fun getDocIm(userId: String,no:String)
        fun delOrder(orderNos:String)
        fun receiveOrder(map: Map<String,String>)
    }
}
