/*
 * Declares the home screen's view–presenter pair. Each of the four presenter fetch methods has one
 * matching view callback: banner, hot stores, location code and activity list.
 */
package com.caltevel.ouba.module.home

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.BannerInfo
import com.caltevel.ouba.data.CityBean
import com.caltevel.ouba.data.NoticeBean
import com.caltevel.ouba.data.StoreRankBean

class HomeContract {

    interface View : BaseView {
        fun getBannerSuccess(list: List<BannerInfo>?)
        fun getHotStoreSuccess(list: List<StoreRankBean>)
        fun getLocationCodeSuccess(cityBean: CityBean)
        fun getActivityListSuccess(list: List<NoticeBean>?)
    }

    interface Presenter : BasePresenter {
        fun getBanner()
        fun getHotStore()
        fun getLocationCode(code: String)
        fun getActivityList()
    }

}
