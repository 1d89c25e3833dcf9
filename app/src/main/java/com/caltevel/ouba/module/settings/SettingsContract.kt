/*
 * Pairs the settings view's result callbacks with the presenter's request methods.
 */
package com.caltevel.ouba.module.settings

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.AccountInfoBean

interface SettingsContract {
    interface View : BaseView {
        fun getAccountInfoSuccess(accountInfoBean: AccountInfoBean)
        /**
         * SettingsPresenter passes status 3 with id "" and null content when there is no entry to
         * report.
         */
        fun getIDCertificationSuccess(status: Int, id: String?, content: String?)
    }

    interface Presenter : BasePresenter {
        fun getAccountInfo()
        fun getIDCertification()
        fun bindThirdPlat(map: MutableMap<String, String>)
    }
}
