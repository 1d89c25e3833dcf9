/*
 * Declares the hot-goods list contract: getData takes an optional type plus a parameter map, and
 * the view receives a size with the list.
 */
package com.caltevel.ouba.module.home

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.HomeHotBean

class HotGoodsListContract {

    interface View : BaseView {
        fun getDataSuccess(size: Int, list: List<HomeHotBean>)
    }

    interface Presenter : BasePresenter {
        fun getData(type: String?, map: HashMap<String, Any?>)
    }

}
