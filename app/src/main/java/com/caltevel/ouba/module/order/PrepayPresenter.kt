/*
 * Sends order-detail, payment and family-pay requests for the prepay screen and reports each
 * outcome to the view. Every method follows the same path: show loading, call the API with the
 * stored JWT on an IO thread, then on the main thread dismiss loading and either pass the result
 * to the view or toast the server's message. Each subscription is added to the inherited
 * compositeDisposable.
 */
package com.caltevel.ouba.module.order

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class PrepayPresenter(private val view: PrepayContract.View) : RxjavaPresenter(), PrepayContract.Presenter {

    /**
     * Precondition: tokenInfo.jwtToken must be set, because the !! throws before any request is
     * made.
     */
    override fun getOrderDetails(userId: String, no: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.getOrderDetails(userId, no, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        // A successful response must carry data, or the !! throws inside this
                        // consumer.
                        view.getOrderDetailsSuccess(it.data!!)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    // Network or parsing errors only clear the loading indicator; unlike the
                    // server-failure branch, no message is shown.
                    view.dismissLoading()
                })
        )
    }

    override fun payOrder(userId: String, orderNo: String, type: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.payOrder(
                userId,
                orderNo, type,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        view.payOrderSuccess(it.data!!)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                })
        )
    }

    /**
     * The map is serialized to a JSON body with Gson, so its keys become the field names the
     * server receives.
     */
    override fun sendFamilyPay(map: Map<String, Any?>) {
        view.showLoading()
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        compositeDisposable.add(
            Api.getInstance().service.sendFamilyPay(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        // A success here has no payload to pass on, so the view is only notified.
                        view.sendFamilyPaySuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                })
        )
    }
}
