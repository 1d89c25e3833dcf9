/*
 * Declares the presenter and view pair for rating an order: the view starts a submit or upload,
 * and the presenter calls back with each result.
 */
package com.caltevel.ouba.module.order.aged

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.yanzhenjie.album.AlbumFile

class AgedRatedContract {
    interface Presenter : BasePresenter {
        fun submit(map: HashMap<String,Any>)
        fun upload(list: List<AlbumFile>)


    }

    interface View : BaseView {
        fun submitSuccess()
        fun uploadSuccess(string: String)
    }
}
