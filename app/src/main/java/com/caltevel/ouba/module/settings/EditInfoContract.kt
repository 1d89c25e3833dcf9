/*
 * Links the profile edit screen and its presenter: submit and upload go to the presenter, success
 * callbacks come back.
 */
package com.caltevel.ouba.module.settings

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface EditInfoContract {
    interface View : BaseView {
        fun submitSuccess()
        fun uploadSuccess(string: String)
    }

    interface Presenter : BasePresenter {
        fun submit(map: HashMap<String, String>)
        fun upload(string: String)
    }
}
