/*
 * Pairs a presenter that requests a reset captcha for a phone with a view that is notified on
 * success.
 */
package com.caltevel.ouba.module.account

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface ForgetPwdContract {
    interface View : BaseView {
        fun sendCaptchaResetPwdSuccess()
    }

    interface Presenter : BasePresenter {
        fun sendCaptchaResetPwd(phone: String)
    }
}
