/*
 * Loads a medical order's details by order number, loads the current order for a given docim, and
 * ends an order by posting a JSON body. Each call follows the same path: the view shows loading,
 * the Api request runs on the io scheduler, and loading is dismissed on both success and error.
 * After that, a successful response reaches a view callback, a failed response toasts the server's
 * message, and any stream error shows one fixed toast. Credentials are read from the application's
 * token info at the moment each call is made.
 */
package com.caltevel.ouba.module.message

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

/**
 * Every request is added to compositeDisposable. Results are delivered on the main thread.
 */
class MedicalChatPresenter(private val view: MedicalChatContract.View) : RxjavaPresenter(), MedicalChatContract.Presenter {
    /**
     * Arguments go to the service as userId, order number, then token.
     */
    override fun getOrderInfo(no: String) {
        view.showLoading()
        // userId and jwtToken are asserted non-null. Missing token info throws before any request
        // is sent.
        compositeDisposable.add(
                Api.getInstance().service.getMedicalOrderDetail(
                        OuBaApplication.getInstance().getTokenInfo().userId!!,
                        no,
                        OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            view.dismissLoading()
                            // The success flag decides the outcome, because a response that
                            // arrives can still report failure.
                            if (bean.success) {
                                // A successful response without data throws here.
                                view.getOrderInfoSuccess(bean.data!!)
                            } else {
                                // On a failed response no view callback fires, so the view only
                                // sees loading dismissed.
                                ToastUtils.show(bean.message)
                            }
                        }, { e ->
                            view.dismissLoading()
                            // The error is not inspected, so every stream error produces the same
                            // toast.
                            ToastUtils.show("网络连接失败")
                        })
        )
    }

    /**
     * Here docim comes first, then userId and token, which differs from the argument order in
     * getOrderInfo.
     */
    override fun getCurrentOrder(docim: String) {
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service.getDocOrder(
                        docim,
                        OuBaApplication.getInstance().getTokenInfo().userId!!,
                        OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            view.dismissLoading()
                            if (bean.success) {
                                // Unlike getOrderInfo, data is passed through without a non-null
                                // check.
                                view.getCurrentOrderSuccess(bean.data)
                            } else {
                                // As in getOrderInfo, a failed response only produces a toast.
                                ToastUtils.show(bean.message)
                            }
                        }, { e ->
                            view.dismissLoading()
                            ToastUtils.show("网络连接失败")
                        })
        )
    }

    /**
     * No userId is sent separately, so the map must hold whatever identifies the order.
     */
    override fun endOrder(map: Map<String, String>) {
        view.showLoading()
        // The map is sent as a flat JSON object, e.g. mapOf("a" to "1") becomes {"a":"1"}. Only
        // the token goes alongside it.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map))
        // The map is logged before the token is read, so it is logged even if that assertion then
        // throws.
        Logger.i(map.toString())
        compositeDisposable.add(
                Api.getInstance().service.endDocOrder(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            view.dismissLoading()
                            // Only the success flag is checked here, and no response data is
                            // passed to the view.
                            if (bean.success) {
                                view.endOrderSuccess()
                            } else {
                                ToastUtils.show(bean.message)
                            }
                        }, { e ->
                            view.dismissLoading()
                            // Same fixed toast as the other two requests.
                            ToastUtils.show("网络连接失败")
                        })
        )
    }
}
