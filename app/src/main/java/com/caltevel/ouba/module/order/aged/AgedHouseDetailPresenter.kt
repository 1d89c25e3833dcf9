/*
 * Drives the home-care order detail screen: it loads home and reserve order details, requests a
 * third-party pay string, sends a family-payment request, accepts orders and deletes them. Every
 * method follows one path: show loading, build the call with the signed-in token, run it on the io
 * scheduler, switch to the main thread, dismiss loading, then either pass the result to a view
 * callback or toast the server message. Each subscription is added to the inherited
 * compositeDisposable, the only state shared between calls. Calls do not depend on each other and
 * can run in any order.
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

/**
 * Every reply from every method goes to the single view passed in at construction.
 */
class AgedHouseDetailPresenter(private val view: AgedHouseDetailContract.View) : RxjavaPresenter(), AgedHouseDetailContract.Presenter {


    /**
     * The three values are passed as separate service arguments, not as a JSON body, so nothing
     * about the request is logged here.
     */
    override fun payHouseOrder(userId: String, orderNo: String, type: String) {
        view.showLoading()
        // Every call in this presenter needs a signed-in token; jwtToken!! throws when it is null.
        compositeDisposable.add(Api.instance.service.payHouseOrder(userId,orderNo,type,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    if (result.success) {
                        // Reply data is the pay string handed straight to the view; a success
                        // without data throws at the !!.
                        view.payHouseOrder(result.data!!)
                    } else {
                        ToastUtils.show(result.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    // Network or parsing failures only dismiss loading and write to the log; the
                    // user sees no message on this path.
                    Logger.e(e, "payHouseOrder")
                })
        )
    }

    /**
     * The values are typed Any?, so Gson writes each one by its runtime type; for example, an Int
     * value becomes a JSON number, not a quoted string.
     */
    override fun sendFamilyPay(map: Map<String, Any?>) {
        view.showLoading()
        // The map is sent as one JSON object of string fields in UTF-8, and logged before the
        // request.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.instance.service.sendFamilyPay(body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    if (result.success) {
                        // Only the success flag is checked; any data in the reply is ignored.
                        view.sendFamilyPaySuccess()
                    } else {
                        // When success is false, the server's message is shown as a toast and no
                        // view callback runs.
                        ToastUtils.show(result.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    Logger.e(e, "sendFamilyPay")
                })
        )
    }

    /**
     * The order number is the only input; unlike getHouseOrderDetails, no user id is sent.
     */
    override fun getReserveOrderDetails(no: String) {
        view.showLoading()
        compositeDisposable.add(Api.instance.service.getReserveOrderDetail(no,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    if (result.success) {
                        view.getReserveOrderDetailsSuccess(result.data!!)
                    } else {
                        ToastUtils.show(result.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    Logger.e(e, "getReserveOrderDetails")
                })
        )
    }

    /**
     * Takes any Map, not only a HashMap; Gson writes it to the same JSON shape.
     */
    override fun receiveAgeOrder(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.instance.service.receiveAgedOrder(body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    // As with sendFamilyPay, the reply data is not read, and the view is only told
                    // that the order was accepted.
                    if (result.success) {
                        view.receiveOrderSuccess()
                    } else {
                        ToastUtils.show(result.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    Logger.e(e, "receiveAgeOrder")
                })
        )
    }

    /**
     * The user id and order number are passed in that order, followed by the token.
     */
    override fun getHouseOrderDetails(userId: String, no: String) {
        view.showLoading()
        compositeDisposable.add(Api.instance.service.getHouseOrderDetail(userId,no,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.dismissLoading()
                    if (result.success) {
                        view.getHouseOrderDetailsSuccess(result.data!!)
                    } else {
                        ToastUtils.show(result.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    Logger.e(e, "getHouseOrderDetails")
                })
        )
    }

    override fun delOrder(orderNos: String) {
        view.showLoading()
        val map = HashMap<String, String>()
        // Body becomes {"clientType":"CA","orderNo":orderNos}; orderNos is sent as-is under the
        // single key.
        map["clientType"] = "CA"
        map["orderNo"] = orderNos
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // Unlike sendFamilyPay and receiveAgeOrder, this body is not logged before the request is
        // sent.
        compositeDisposable.add(Api.instance.service.delAgedOrder(body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.success) {
                        // Loading is dismissed in each branch separately, because the success
                        // branch shows the loading view again to display the deletion message.
                        view.dismissLoading()
                        // The loading view is reused to show the success text, and this presenter
                        // never dismisses it afterwards; delOrderSuccess is called while that view
                        // is still showing.
                        view.showLoading("删除成功")
                        view.delOrderSuccess()
                    } else {
                        view.dismissLoading()
                        ToastUtils.show(result.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    // A failed request leaves the order list unchanged from the view's side,
                    // because delOrderSuccess is never called.
                    Logger.e(e, "delOrder")
                })
        )
    }

}
