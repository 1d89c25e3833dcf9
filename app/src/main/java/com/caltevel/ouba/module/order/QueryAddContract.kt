/*
 * Links the query screen and its presenter: the presenter uploads images and submits the query,
 * and the view receives each file id and the final success.
 */
package com.caltevel.ouba.module.order

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.yanzhenjie.album.AlbumFile

interface QueryAddContract {

    interface View : BaseView {

        fun addQuerySuccess()

        fun uploadSuccess(string: String)
    }

    interface Presenter : BasePresenter {

        fun addQuery(map: Map<String, Any>)

        fun upload(list: List<AlbumFile>)
    }

}
