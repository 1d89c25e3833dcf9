/*
 * Connects the password screen and its presenter: four submit calls that each take the flat
 * parameter map built by the activity, and two success callbacks to the view.
 */
package com.caltevel.ouba.module.account

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView

interface SetPasswordContract {

    /**
     * The map keys differ per call, for example oldPassword and newPassword for resetPwd.
     */
    interface Presenter : BasePresenter {
        /**
         * 注册
         */
        fun register(map: Map<String, String>)

        /**
         * 第三方注册
         */
        fun thirdPlatformRegister(map: Map<String, String>)

        /**
         * 重置密码
         */
        fun captchaResetPwd(map: Map<String, String>)

        /**
         * 修改密码
         */
        fun resetPwd(map: Map<String, String>)

    }

    interface View : BaseView {
        /**
         * 重置密码成功
         */
        fun captchaResetPwdSuccess()
        /**
         * 注册成功
         */
        fun registerSuccess()
    }
}
