/*
 * Requests a forgot-password captcha for the given phone on the IO scheduler and reports back on
 * the main thread. It keeps the subscription in the inherited compositeDisposable.
 */
package com.caltevel.ouba.module.account

import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForgetPwdPresenter(private val view: ForgetPwdContract.View) : RxjavaPresenter(), ForgetPwdContract.Presenter {

    override fun sendCaptchaResetPwd(phone: String) {
        view.showLoading()
        compositeDisposable.add(Api.instance.service.sendCaptchaForgetPwd(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    view.dismissLoading()
                    // A false success flag is toasted with the server message; a request error
                    // only hides loading and shows no message.
                    if (t.success) {
                        view.sendCaptchaResetPwdSuccess()
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, {
                    view.dismissLoading()
                }))
    }
}
