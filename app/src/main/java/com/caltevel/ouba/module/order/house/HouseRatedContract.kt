/*
 * Defines the calls between the rating screen and its presenter: submit and upload go to the
 * presenter, and submitSuccess and uploadSuccess come back.
 */
package com.caltevel.ouba.module.order.house

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.yanzhenjie.album.AlbumFile

class HouseRatedContract {

    interface View : BaseView {
        fun submitSuccess()
        fun uploadSuccess(string: String)
    }

    interface Presenter : BasePresenter {
        fun submit(map: HashMap<String, Any>)
        fun upload(list: List<AlbumFile>)
    }
}
