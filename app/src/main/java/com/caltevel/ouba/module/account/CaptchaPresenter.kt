/*
 * Sends the captcha screen's account requests and routes the results back to the view. Each
 * implemented method turns its map into a JSON request body with Gson and subscribes to the
 * matching Api call on the IO scheduler. It observes the result on the main thread and adds the
 * subscription to the inherited compositeDisposable. Loading is shown before each request and
 * dismissed in both the success and error branches. On success, both register flows chain into
 * loginByPwd, which stores the returned token in OuBaApplication and calls view.loginSuccess, the
 * same end as loginBySms.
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
import java.util.HashMap

class CaptchaPresenter(private val view: CaptchaContract.View) : RxjavaPresenter(), CaptchaContract.Presenter {
    override fun checkRegisterCaptcha(map: Map<String, String>) {

    }

    override fun register(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map))
        // A response whose success flag is false still arrives in the first lambda, so server
        // rejections are toasted there; request errors reach the second lambda, which here only
        // hides loading and shows no message.
        compositeDisposable.add(
                Api.instance.service.captchaRegister(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    view.dismissLoading()
                    if (!t.success) {
                        ToastUtils.show(t.message)
                    } else {
                        // The map must contain a "phone" key; if it is missing, null is passed and
                        // the !! in loginByPwd throws inside this callback.
                        loginByPwd(map["phone"])
                    }
                }, {
                    view.dismissLoading()
                }))
    }

    override fun checkThirdPlatformRegisterCaptcha(map: Map<String, String>) {

    }

    override fun thirdPlatformRegister(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map))
        compositeDisposable.add(
                Api.instance.service.thirdPlatformCaptchaRegister(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    view.dismissLoading()
                    if (!t.success) {
                        ToastUtils.show(t.message)
                    } else {
                        // Runs the same chained auto-login as register, keyed on the "phone" entry
                        // of the submitted map.
                        loginByPwd(map["phone"])
                    }
                }, {
                    view.dismissLoading()
                }))
    }

    override fun loginBySms(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map))
        compositeDisposable.add(Api.instance.service.smsLogin(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    view.dismissLoading()
                    if (t.success) {
                        // A successful response must carry data; this token info replaces the
                        // app-wide one that bindingOpenId and resetPhoneCaptcha later read
                        // jwtToken from.
                        OuBaApplication.instance.tokenInfo = t.data!!
                        view.loginSuccess()
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.toString())
                }))
    }

    override fun bindingOpenId(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map))
        // A login must first have stored tokenInfo with a non-null jwtToken, which is sent along
        // with the body; otherwise !! throws before the request is built.
        compositeDisposable.add(Api.instance.service.bindingOpenId(body, OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    view.dismissLoading()
                    if (t.success) {
                        view.bindingOpenIdSuccess()
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.toString())
                }))
    }

    override fun captchaResetPwd(map: Map<String, String>) {

    }

    override fun resetPhoneCaptcha(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map))
        // Also sends the stored jwtToken, so it needs the same prior login as bindingOpenId.
        compositeDisposable.add(Api.instance.service.captchaResetPhone(body, OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    view.dismissLoading()
                    if (t.success) {
                        view.resetPhoneCaptchaSuccess()
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.toString())
                }))
    }

    /**
     * 注册成功后自动登录，密码为手机号后六位
     */
    private fun loginByPwd(account: String?) {
        val map = HashMap<String, String?>()
        map["account"] = account
        // Takes the last six characters: an 11-digit account "13800001234" gives substring(5) =
        // "001234". An account shorter than six characters makes substring throw.
        map["password"] = account!!.substring(account.length - 6)
        map["clientType"] = "CA"
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map))
        compositeDisposable.add(Api.instance.service.pwdLogin(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    view.dismissLoading()
                    if (t.success) {
                        OuBaApplication.instance.tokenInfo = t.data!!
                        view.loginSuccess()
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.toString())
                }))
    }
}
