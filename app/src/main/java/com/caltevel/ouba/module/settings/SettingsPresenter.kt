/*
 * Runs the settings screen's network requests and reports the results to its view. Each method
 * reads the JWT from the application's tokenInfo, runs the call on the io scheduler, returns to
 * the main thread and adds the subscription to the inherited compositeDisposable. Loading is shown
 * before a request and dismissed in both callbacks. The exception is a successful binding, which
 * leaves loading showing and calls getAccountInfo, whose callbacks dismiss it when the account
 * request ends.
 */
package com.caltevel.ouba.module.settings

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class SettingsPresenter(private val view: SettingsContract.View) : RxjavaPresenter(), SettingsContract.Presenter {
    override fun getAccountInfo() {
        val jwtToken = OuBaApplication.getInstance().tokenInfo.jwtToken
        // With no token, nothing is shown or requested and the view gets no callback.
        if (jwtToken == null || jwtToken.isEmpty()) return
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service
                        .getAccountInfo(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.dismissLoading()
                            if (it.success) {
                                view.getAccountInfoSuccess(it.data!!)
                            } else {
                                ToastUtils.show(it.message)
                            }
                        }, {
                            // A failed request only dismisses loading; no toast or view callback
                            // follows.
                            view.dismissLoading()
                        })
        )
    }

    override fun getIDCertification() {
        val jwtToken = OuBaApplication.getInstance().tokenInfo.jwtToken
        if (jwtToken == null || jwtToken.isEmpty()) return
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service
                        .getIDCertification(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.dismissLoading()
                            if (it.success) {
                                // Status 3 is reported when no certification is returned
                                if (it.data.isNullOrEmpty()) {
                                    this.view.getIDCertificationSuccess(3, "", null)
                                } else {
                                    // The first type "01" entry gives the status; status 3 is
                                    // reported once when there is no such entry.
                                    val x = it.data!!.firstOrNull { d -> d.type == "01" }
                                    if (x != null) {
                                        // reviewStatus is converted with toInt(), so for a
                                        // matching entry whose reviewStatus is "1" the view
                                        // receives 1 together with that entry's id and content.
                                        this.view.getIDCertificationSuccess(x.reviewStatus.toInt(), x.id, x.content)
                                    } else {
                                        this.view.getIDCertificationSuccess(3, "", null)
                                    }
                                }
                            } else {
                                ToastUtils.show(it.message)
                            }
                        }, {
                            view.dismissLoading()
                        })
        )
    }

    override fun bindThirdPlat(map: MutableMap<String, String>) {
        this.view.showLoading()
        // Gson turns the map into a JSON object body, so a map holding one pair k to v is sent as
        // {"k":"v"}.
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map)
        )
        // Unlike the two fetch methods, no empty-token check comes before this request.
        compositeDisposable.add(
                Api.getInstance().service.bindingOpenId(
                        body,
                        OuBaApplication.getInstance().tokenInfo.jwtToken!!
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.success) {
                                // Loading stays up here; getAccountInfo shows it again and its
                                // callbacks dismiss it, so the view is refreshed with the newly
                                // bound account info.
                                this.getAccountInfo()
                            } else {
                                this.view.dismissLoading()
                                ToastUtils.show(it.message)
                            }
                        }, {
                            this.view.dismissLoading()
                        })
        )
    }
}
