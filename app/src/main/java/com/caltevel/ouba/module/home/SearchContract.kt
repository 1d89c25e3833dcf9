/*
 * Pairs search(key) with view callbacks that receive either a non-empty list tagged by an integer
 * source, or an empty-result notice for the key.
 */
package com.caltevel.ouba.module.home

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.SearchBean

class SearchContract {
    interface View : BaseView {
        fun searchSuccess(type: Int, key: String, list: List<SearchBean>)
        fun searchDataNull(key: String)
    }

    interface Presenter : BasePresenter {
        fun search(key: String)

    }
}
