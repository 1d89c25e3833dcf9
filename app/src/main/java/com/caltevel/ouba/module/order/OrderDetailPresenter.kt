/*
 * Drives the order-detail screen. Each method shows the view's loading state, calls one Api
 * service endpoint with the application's JWT token, and delivers the result on the main thread.
 * Every subscription is added to compositeDisposable from RxjavaPresenter, so it is tied to the
 * presenter's lifetime. Each response first dismisses loading. A successful response goes to the
 * matching view callback, while a server failure or a thrown error is shown as a toast.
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

class OrderDetailPresenter(view: OrderDetailContract.View) : RxjavaPresenter(), OrderDetailContract.Presenter {
    private val view: OrderDetailContract.View = view

    override fun delOrder(orderNos: String) {
        view.showLoading()
        val map = HashMap<String, Any>()
        // Unlike the other two calls, deletion sends its fields as a JSON body that Gson builds
        // from this map.
        map["clientType"] = "CA"
        map["orderNo"] = orderNos
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

        // The token is force-unwrapped, so a null jwtToken throws here, before any request is
        // made.
        compositeDisposable.add(
            Api.getInstance().service.delOrder(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        // After a successful delete, loading is shown again with a message before
                        // delSuccess runs.
                        view.showLoading("删除成功")
                        view.delSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    // A throwable without a message produces an empty toast.
                    ToastUtils.show(it.message ?: "")
                })
        )
    }

    override fun receiveOrder(orderNos: String) {
        view.showLoading()

        compositeDisposable.add(
            Api.getInstance().service.receiveOrder(orderNos, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        view.receiveOrderSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message ?: "")
                })
        )
    }

    override fun getOrderDetail(orderNos: String, userId: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.getOrderDetails(userId, orderNos, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        // data is force-unwrapped, so a success response must carry a body.
                        view.getOrderDetailSuccess(it.data!!)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message ?: "")
                })
        )
    }
}
