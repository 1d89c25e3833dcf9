/*
 * Pairs a view that receives the resulting IDCertification with a presenter that submits or edits
 * identity verification from a field map.
 */
package com.caltevel.ouba.module.settings

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.IDCertification

interface IdConfirmContract {
    interface View : BaseView {
        fun submitSuccess(idCertification: IDCertification)
    }

    interface Presenter : BasePresenter {
        fun submit(map: Map<String, Any>)
        fun edit(map: Map<String, Any>)
    }

}
