/*
 * Pairs the rating screen's callbacks with presenter calls, where upload and submit report back
 * through uploadSuccess and submitSuccess.
 */
package com.caltevel.ouba.module.order.medical

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.CodeClassInfo
import com.yanzhenjie.album.AlbumFile

class MedicalRatedContract {

    interface View : BaseView {
        fun getCodeNameSuccess(list : List<CodeClassInfo>)
        fun submitSuccess()
        fun uploadSuccess(string : String)
    }

    interface Presenter : BasePresenter {
        fun getCodeName()
        fun submit(map : HashMap<String, Any>)
        /**
         * The activity passes its whole image list here, including the trailing placeholder.
         */
        fun upload(list : List<AlbumFile>)
    }
}
