/*
 * Sends account requests for a set-password screen: password reset by captcha or with the
 * signed-in token, and registration, either direct or through a third-party platform. Each method
 * shows loading, turns the map into a JSON body with Gson and calls the matching Api service
 * method on the io scheduler, with results delivered on the Android main thread. Loading is
 * dismissed on both success and error. A successful ResultBean triggers a view callback, while a
 * failed one or an error is shown as a toast. Each subscription is added to the inherited
 * compositeDisposable.
 */
package com.caltevel.ouba.module.account

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class SetPasswordPresenter(private val view: SetPasswordContract.View) : RxjavaPresenter(), SetPasswordContract.Presenter {

    override fun captchaResetPwd(map: Map<String, String>) {
        view.showLoading()
        // The map becomes a flat JSON object, e.g. {"k1":"v1","k2":"v2"} for two entries, sent
        // with a UTF-8 JSON content type.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson
                ().toJson(map))
        compositeDisposable.add(Api.getInstance().service.captchaResetPwd(body).subscribeOn
        (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bean: ResultBean<Any> ->
            view.dismissLoading()
            if (bean.success) {
                view.captchaResetPwdSuccess()
            } else {
                // On a non-success result only the server's message is shown; the view gets no
                // callback.
                ToastUtils.show(bean.message)
            }
        }, {
            view.dismissLoading()
            // Errors without a message fall back to toString, so the toast always has text.
            ToastUtils.show(it.message ?: it.toString())
        }))
    }

    override fun resetPwd(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson
                ().toJson(map))
        // Requires a jwtToken in the application's tokenInfo; if it is null, the !! throws before
        // any request is made.
        compositeDisposable.add(Api.getInstance().service.resetPassword(body, OuBaApplication .instance.tokenInfo.jwtToken!!).subscribeOn
        (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bean: ResultBean<Any> ->
            view.dismissLoading()
            if (bean.success) {
                // Both reset paths report success through the same view callback.
                view.captchaResetPwdSuccess()
            } else {
                ToastUtils.show(bean.message)
            }
        }, {
            view.dismissLoading()
            ToastUtils.show(it.message ?: it.toString())
        }))
    }

    override fun register(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson
                ().toJson(map))
        compositeDisposable.add(Api.getInstance().service.captchaRegister(body).subscribeOn
        (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bean: ResultBean<Any> ->
            view.dismissLoading()
            if (bean.success) {
                view.registerSuccess()
            } else {
                ToastUtils.show(bean.message)
            }
        }, {
            view.dismissLoading()
            ToastUtils.show(it.message ?: it.toString())
        }))
    }
    override fun thirdPlatformRegister(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson
        ().toJson(map))
        compositeDisposable.add(Api.getInstance().service.thirdPlatformCaptchaRegister(body).subscribeOn
        (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bean: ResultBean<Any> ->
            view.dismissLoading()
            if (bean.success) {
                // Shares registerSuccess with register; only the service endpoint differs.
                view.registerSuccess()
            } else {
                ToastUtils.show(bean.message)
            }
        }, {
            view.dismissLoading()
            ToastUtils.show(it.message ?: it.toString())
        }))
    }
}
