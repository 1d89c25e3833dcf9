/*
 * Declares the follow-list contract: the presenter has one loader per category, each taking a page
 * number and an optional user id. The view receives results from all of them through one ListBean
 * of FollowGoodsBean callback.
 */
package com.caltevel.ouba.module.follow

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.FollowGoodsBean
import com.caltevel.ouba.data.ListBean

class FollowListContract {

    interface Presenter : BasePresenter {
        fun getFollowRoute(current: Int, id: String?)

        fun getFollowGoods(current: Int, id: String?)

        fun getFollowShops(current: Int, id: String?)

        fun getFollowDoctor(current: Int, id: String?)

        fun getFollowGuide(current: Int, id: String?)

        fun getFollowHouse(current: Int, id: String?)

        fun getFollowActivity(current: Int, id: String?)
    }

    interface View : BaseView {
        fun getDataSuccess(listBean: ListBean<FollowGoodsBean>)
    }
}
