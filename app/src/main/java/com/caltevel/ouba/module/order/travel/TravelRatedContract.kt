/*
 * Pairs the review screen's callbacks with the submit and upload requests its presenter serves.
 */
package com.caltevel.ouba.module.order.travel

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.yanzhenjie.album.AlbumFile

class TravelRatedContract {

    interface View : BaseView {

        fun submitSuccess()

        fun uploadSuccess(string: String)
    }

    interface Presenter : BasePresenter {

        fun submit(map: HashMap<String, Any>)

        fun upload(list:List<AlbumFile>)
    }
}
