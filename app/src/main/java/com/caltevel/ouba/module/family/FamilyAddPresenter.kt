/*
 * Runs the family-add screen's two network calls, each subscribed on an IO thread with results
 * delivered on the main thread and its subscription kept in compositeDisposable. getFamilyRoles
 * fetches the FAMILY_ROLE_TYPE code list and passes it to the view, while submit posts the form as
 * JSON. Failures reported by the server show the returned message, while transport errors are only
 * logged.
 */
package com.caltevel.ouba.module.family

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class FamilyAddPresenter(private val view: FamilyAddContract.View) : RxjavaPresenter(),
    FamilyAddContract.Presenter {

    override fun getFamilyRoles() {
        compositeDisposable.add(
            Api.getInstance().service.getCodeClass("FAMILY_ROLE_TYPE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    if (bean.success) {
                        // When success is true, the list goes to the view, which uses it to wire
                        // both role pickers.
                        val list = bean.data!!
                        view.getFamilyRolesSuccess(list)
                    } else {
                        ToastUtils.show(bean.message)
                    }

                }, { error ->
                    error.message?.let { Logger.i(it) }

                })
        )
    }


    override fun submit(map: Map<String, String>) {
        // The loading state shown here is dismissed in both the result and the error callbacks.
        view.showLoading()
        // The map becomes a JSON object with keys such as myRole, relRole and relPhone.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        // The request carries the stored JWT token, which is asserted non-null.
        compositeDisposable.add(
            Api.getInstance().service.addMyFamily(body, OuBaApplication.instance.getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    if (result.success) {
                        view.submitSuccess()
                    } else {
                        ToastUtils.show(result.message)
                    }

                }, { error ->
                    view.dismissLoading()
                    error.message?.let { Logger.i(it) }

                })
        )

    }
}
