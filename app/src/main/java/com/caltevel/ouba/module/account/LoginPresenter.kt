/*
 * Runs the login screen's network requests: each method shows loading, calls Api.instance.service
 * on the IO scheduler and handles the reply on the main thread. Every reply dismisses loading
 * first, then either passes success to the view or toasts the server message, and a transport
 * error also dismisses loading and toasts. Password and third-party login send their field map as
 * a Gson JSON body and store the returned token data in OuBaApplication.instance.tokenInfo before
 * telling the view.
 */
package com.caltevel.ouba.module.account

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class LoginPresenter(private val view: LoginContract.View) : RxjavaPresenter(),
    LoginContract.Presenter {

    override fun sendCaptchaLogin(phone: String) {
        view.showLoading()
        // Adding the subscription to compositeDisposable ties it to that container, so disposing
        // the container also cancels this request.
        compositeDisposable.add(
            Api.instance.service.sendCaptchaLogin(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (it.success) {
                        view.sendCaptchaLoginSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                    // This is checked separately from success, so a reply whose code is the string
                    // 10002 opens the view's dialog after either the success callback or the
                    // toast.
                    if (it.code == "10002") {
                        view.showDialog()
                    }
                }, { err ->
                    view.dismissLoading()
                    // A throwable with no message falls back to its toString, so the toast always
                    // gets some text.
                    ToastUtils.show(err.message ?: err.toString())
                })
        )
    }

    override fun pwdLogin(map: Map<String, String>) {
        view.showLoading()
        // The map becomes a JSON object body, e.g. mapOf("a" to "1") is sent as {"a":"1"} with the
        // UTF-8 JSON media type.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        compositeDisposable.add(
            Api.instance.service.pwdLogin(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (it.success) {
                        // The token is stored before pwdLoginSuccess runs, so whatever the view
                        // does next already sees the new value.
                        OuBaApplication.instance.tokenInfo = it.data!!
                        view.pwdLoginSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                    if (it.code == "10002") {
                        view.showDialog()
                    }
                }, { err ->
                    view.dismissLoading()
                    ToastUtils.show(err.message ?: err.toString())
                })
        )
    }

    /**
     * Success is passed to the view only when it.success is true; otherwise the message is shown.
     */
    override fun sendCaptchaRegister(phone: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.instance.service.sendCaptchaRegister(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (it.success) {
                        view.sendCaptchaRegisterSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, { err ->
                    view.dismissLoading()
                    ToastUtils.show(err.message ?: err.toString())
                })
        )
    }

    override fun thirdPartLogin(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        compositeDisposable.add(
            Api.instance.service.thirdPartLogin(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    // Unlike the other calls, the view hears about failure here too: false after
                    // the toast, and true only once the token is stored.
                    if (!it.success) {
                        ToastUtils.show(it.message)
                        view.thirdPartLoginSuccess(false)
                    } else {
                        OuBaApplication.instance.tokenInfo = it.data!!
                        view.thirdPartLoginSuccess(true)
                    }
                }, { err ->
                    view.dismissLoading()
                    ToastUtils.show(err.message ?: err.toString())
                })
        )
    }
}
