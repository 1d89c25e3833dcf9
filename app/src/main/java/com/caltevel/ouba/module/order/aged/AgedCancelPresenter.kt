/*
 * Loads and cancels aged-care reserve and house orders through the remote API. Each request runs
 * on the IO scheduler and its results come back on the main thread. Every method follows the same
 * path: show loading, call the service with the application's JWT, and hold the subscription in
 * compositeDisposable from RxjavaPresenter. When the reply arrives it dismisses loading, then
 * passes data to the view, toasts the server message, or logs the error. The two cancel methods
 * first serialize their map to a JSON request body.
 */
package com.caltevel.ouba.module.order.aged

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

class AgedCancelPresenter(private val view: AgedCancelContract.View) : RxjavaPresenter(), AgedCancelContract.Presenter {

    /**
     * Fetches one reserve order by its number; the server reply is routed to
     * getReserveOrderDetailsSuccess or a toast.
     */
    override fun getReserveOrderDetails(userId: String, no: String) {
        view.showLoading()
        // The `!!` on jwtToken throws NullPointerException here if the token is null. This happens
        // after showLoading has run and before any subscription is added.
        compositeDisposable.add(Api.instance.service.getReserveOrderDetail(no,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    if (result.success) {
                        // A successful reply must carry data; `!!` throws inside the success
                        // callback if data is null.
                        view.getReserveOrderDetailsSuccess(result.data!!)
                    } else {
                        ToastUtils.show(result.message)
                    }
                }, { error ->
                    view.dismissLoading()
                    // Network or parse failures are only logged, so the user sees the spinner
                    // close with no message.
                    Logger.e(error, "getReserveOrderDetail failed")
                })
        )
    }

    /**
     * Unlike the reserve lookup, the house lookup sends userId to the service along with the order
     * number.
     */
    override fun getHouseOrderDetails(userId: String, no: String) {
        view.showLoading()
        compositeDisposable.add(Api.instance.service.getHouseOrderDetail(userId, no,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    if (result.success) {
                        view.getHouseOrderDetailsSuccess(result.data!!)
                    } else {
                        ToastUtils.show(result.message)
                    }
                }, { error ->
                    view.dismissLoading()
                    Logger.e(error, "getHouseOrderDetail failed")
                })
        )
    }

    override fun cancelReserveOrderDetails(map: HashMap<String, String>) {
        view.showLoading()
        // Gson turns the map into a flat JSON object, so a map of k to v becomes the body
        // {"k":"v"} with UTF-8 JSON content type.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.instance.service.cancelReserveOrder(body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    if (result.success) {
                        // On success the view is first given the success text through showLoading,
                        // then told the cancel finished.
                        view.showLoading("取消成功")
                        view.cancelOrderSuccess()
                    } else {
                        ToastUtils.show(result.message)
                    }
                }, { error ->
                    view.dismissLoading()
                    Logger.e(error, "cancelReserveOrder failed")
                })
        )
    }

    /**
     * Same flow as cancelReserveOrderDetails, but posts the body to the house-order cancel
     * endpoint.
     */
    override fun cancelHouseOrderDetails(map: HashMap<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.instance.service.cancelHouseOrder(body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    if (result.success) {
                        view.showLoading("取消成功")
                        view.cancelOrderSuccess()
                    } else {
                        ToastUtils.show(result.message)
                    }
                }, { error ->
                    view.dismissLoading()
                    Logger.e(error, "cancelHouseOrder failed")
                })
        )
    }

}
