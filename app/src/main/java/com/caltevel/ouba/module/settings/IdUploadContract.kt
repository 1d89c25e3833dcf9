/*
 * Pairs a presenter that uploads an image path with an OCR type and a view that receives the face
 * or back OCR result.
 */
package com.caltevel.ouba.module.settings

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.IDBackBean
import com.caltevel.ouba.data.IDFaceBean

interface IdUploadContract {

    interface View : BaseView {
        fun oCRFaceSuccess(idFaceBean: IDFaceBean)
        fun oCRBackSuccess(idBackBean: IDBackBean)
    }

    interface Presenter : BasePresenter {
        fun upLoad(path : String, ocrType : String)
    }
}
