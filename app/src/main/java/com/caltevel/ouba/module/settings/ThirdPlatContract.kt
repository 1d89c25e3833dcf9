/*
 * Pairs the account-linking screen with its presenter: the presenter takes a bind or unbind
 * parameter map and reports back through the view callbacks.
 */
package com.caltevel.ouba.module.settings

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface ThirdPlatContract{

    interface View : BaseView {

        fun unbindingThirdPlatSuccess()

        fun bindThirdPlatSuccess(b: Boolean)

    }

    interface Presenter : BasePresenter {

        fun unbindingThirdPlat(map: Map<String, String>)

        fun bindThirdPlat(map: Map<String, String>)

    }

}
