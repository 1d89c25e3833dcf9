/*
 * The presenter fetches history from a string query map, and the view receives the resulting
 * message list, which may be null.
 */
package com.caltevel.ouba.module.order

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.AfterSaleQueryInfo

interface QueryHistoryContract {
    interface View:BaseView{
        fun getQueryHistorySuccess(queryList: List<AfterSaleQueryInfo>?)
    }

    interface Presenter:BasePresenter{
        fun getQueryHistory(map: MutableMap<String, String>)
    }
}
