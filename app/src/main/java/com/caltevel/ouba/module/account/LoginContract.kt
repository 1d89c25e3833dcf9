/*
 * Defines the login screen's presenter/view pair: the presenter takes a phone number or a
 * parameter map for captcha, password and third-party login, and each result returns through the
 * matching View callback.
 */
package com.caltevel.ouba.module.account

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface LoginContract {
    interface Presenter : BasePresenter {
        fun sendCaptchaLogin(phone:String)
        fun sendCaptchaRegister(phone: String)
        fun thirdPartLogin(map: Map<String, String>)
        fun pwdLogin(map: Map<String, String>)
    }

    interface View : BaseView {
        fun sendCaptchaLoginSuccess()
        fun showDialog()
        fun sendCaptchaRegisterSuccess()
        fun thirdPartLoginSuccess(isRegister: Boolean)
        fun pwdLoginSuccess()
    }
}
