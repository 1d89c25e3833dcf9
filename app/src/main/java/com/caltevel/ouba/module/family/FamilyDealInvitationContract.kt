/*
 * Pairs the invitation screen's view, which is told when the decision succeeds, with a presenter
 * that submits the agree-or-refuse decision.
 */
package com.caltevel.ouba.module.family

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface FamilyDealInvitationContract {
    interface View : BaseView {
        fun agreeSuccess()
    }

    interface Presenter : BasePresenter {
        fun agreeAdd(map: Map<String, String>, agree: Boolean)
    }
}
