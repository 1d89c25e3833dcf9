/*
 * Sends captcha requests for a registration or a third-platform account, running each call on the
 * io scheduler and handling results on the main thread, with every subscription added to
 * compositeDisposable from RxjavaPresenter. Each request shows loading first and dismisses it in
 * both the result and error handlers. A false success or an error shows a toast.
 * sendCaptchaThirdPlatform may chain into the private sendCaptchaLogin, so one call can make two
 * requests, each with its own loading show and dismiss.
 */
package com.caltevel.ouba.module.account

import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RegisterPresenter(private val view: RegisterContract.View) : RxjavaPresenter(),
    RegisterContract.Presenter {

    /**
     * On a false success the view gets no callback besides dismissLoading and learns of the
     * failure only through the toast.
     */
    override fun sendCaptchaRegister(phone: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.instance.service.sendCaptchaRegister(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (!it.success) {
                        ToastUtils.show(it.message)
                    } else {
                        view.sendCaptchaRegisterSuccess()
                    }
                }, {
                    view.dismissLoading()
                    // A throwable with a null message is shown by its string form instead.
                    ToastUtils.show(it.message ?: it.toString())
                })
        )
    }

    /**
     * The view gets the data as text, e.g. data "0" is reported as "0", while data "1" is reported
     * only after a second request.
     */
    override fun sendCaptchaThirdPlatform(phone: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.instance.service.sendCaptchaThirdPlatform(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (!it.success) {
                        ToastUtils.show(it.message)
                    } else {
                        // Only "0" and "1" are handled. Any other data, null included, ends with
                        // loading dismissed and no view callback.
                        when (it.data) {
                            "0" -> {
                                // The template gives "0" here, since this branch matched that
                                // value.
                                view.sendCaptchaThirdPlatformSuccess("${it.data}")
                            }
                            "1" -> {//如果已经注册过，需要调用短信验证码接口
                                // An already registered account needs a second request for the SMS
                                // login captcha. The view gets "1" only if that request succeeds.
                                sendCaptchaLogin(phone)
                            }
                        }
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.message ?: it.toString())
                })
        )
    }

    /**
     * Reports through sendCaptchaThirdPlatformSuccess("1"), so RegisterActivity opens the
     * thirdRegister1 captcha screen rather than a login flow.
     */
    private fun sendCaptchaLogin(phone: String) {
        // The caller's result handler has already dismissed loading, so it is shown again for this
        // second request.
        view.showLoading()
        compositeDisposable.add(
            Api.instance.service.sendCaptchaLogin(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (it.success) {
                        view.sendCaptchaThirdPlatformSuccess("1")
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.message ?: it.toString())
                })
        )
    }
}
