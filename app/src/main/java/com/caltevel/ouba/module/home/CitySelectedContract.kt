/*
 * Pairs presenter requests with view callbacks: searchCity, getAllCity and getLocationCode each
 * report back through the matching success method.
 */
package com.caltevel.ouba.module.home

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.CityBean

class CitySelectedContract {
    interface View : BaseView {
        fun searchCitySuccess(list: MutableList<CityBean>?)
        fun getAllCitySuccess(list: List<CityBean>)
        fun getLocationCodeSuccess(cityBean: CityBean)

    }

    interface Presenter : BasePresenter {
        fun searchCity(key: String)
        fun getAllCity()
        fun getLocationCode(code: String)
    }

}
