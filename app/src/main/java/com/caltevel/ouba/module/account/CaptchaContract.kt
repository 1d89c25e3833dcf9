/*
 * Declares the captcha screen's contract. The Presenter takes request fields as string maps for
 * the register, SMS login, OpenID binding and phone or password reset flows. It reports outcomes
 * through the View's success callbacks.
 */
package com.caltevel.ouba.module.account

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface CaptchaContract {
    /**
     * Holds success callbacks only; the presenter here reports failures with toasts instead.
     */
    interface View : BaseView {
        fun loginSuccess()

        fun bindingOpenIdSuccess()

        fun captchaResetPwdSuccess()

        fun resetPhoneCaptchaSuccess()
    }

    interface Presenter : BasePresenter {
        /**
         * 验证注册验证码是否匹配
         */
        fun checkRegisterCaptcha(map: Map<String, String>)

        /**
         * 注册
         */
        fun register(map: Map<String, String>)

        /**
         * 第三方登录 验证注册验证码是否匹配
         */
        fun checkThirdPlatformRegisterCaptcha(map: Map<String, String>)

        /**
         * 第三方登录 注册
         */
        fun thirdPlatformRegister(map: Map<String, String>)

        /**
         * 验证码登录
         */
        fun loginBySms(map: Map<String, String>)

        /**
         * 绑定用户和第三方信息
         */
        fun bindingOpenId(map: Map<String, String>)

        /**
         * 忘记密码，验证码重置密码
         */
        fun captchaResetPwd(map: Map<String, String>)

        /**
         * 手机号变更，验证码重置手机号
         */
        fun resetPhoneCaptcha(map: Map<String, String>)
    }
}
