/*
 * Pairs the rating screen's view callbacks with its presenter: upload leads to one uploadSuccess
 * per file, and submit leads to submitSuccess.
 */
package com.caltevel.ouba.module.order

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.yanzhenjie.album.AlbumFile

class RatedContract {
    interface View : BaseView {

        fun submitSuccess()
        fun uploadSuccess(string: String)

    }

    interface Presenter : BasePresenter {

        fun submit(map: HashMap<String, Any>)

        fun upload(list: List<AlbumFile>)
    }
}
