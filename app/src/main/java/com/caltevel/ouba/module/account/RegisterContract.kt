/*
 * Pairs the registration screen with its presenter, which sends captcha requests for a phone
 * number and reports success through the view callbacks.
 */
package com.caltevel.ouba.module.account

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface RegisterContract {
    interface View : BaseView {
        fun sendCaptchaRegisterSuccess()
        fun sendCaptchaThirdPlatformSuccess(code: String)
    }

    interface Presenter : BasePresenter {
        fun sendCaptchaRegister(phone: String)
        fun sendCaptchaThirdPlatform(phone: String)
    }
}
