/*
 * Drives the medical order detail screen: each method sends one request through the Api service
 * with the current JWT token, runs it on the IO scheduler and delivers the result on the main
 * thread. Responses come wrapped in ResultBean. When the success flag is true, the data goes to a
 * matching view callback; a false flag or a thrown error shows a toast instead. Every subscription
 * is added to the compositeDisposable inherited from RxjavaPresenter, and the methods share no
 * state beyond that container and the view.
 */
package com.caltevel.ouba.module.order.medical

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.MedicalOrderDetailBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class MedicalDetailPresenter(private val view: MedicalDetailContract.View):RxjavaPresenter(),MedicalDetailContract.Presenter{
    /**
     * Shows the loading view before the request, and whichever consumer runs dismisses it. The
     * token is read with !!, so a missing JWT throws here before any request is made.
     */
    override fun getMedicalOrderDetails(userId: String, no: String) {
        view.showLoading()
        // The work runs on Schedulers.io() and results are observed on the main thread, so both
        // consumers can call the view directly.
        compositeDisposable.add(
                Api.getInstance().service.getMedicalOrderDetail(userId,no, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<ResultBean<MedicalOrderDetailBean>>{
                            override fun accept(bean: ResultBean<MedicalOrderDetailBean>) {
                                view.dismissLoading()
                                if (bean.success) {
                                    // A successful response must carry data. If data is null, !!
                                    // throws inside the consumer, and RxJava's lambda observer
                                    // passes that exception to the error consumer below, which
                                    // toasts its message.
                                    view.getMedicalOrderDetailsSuccess(bean.data!!)
                                } else {
                                    ToastUtils.show(bean.message)
                                }

                            }
                        }, Consumer<Throwable> {
                            // Network and parsing failures arrive here, and the throwable's
                            // message, which Kotlin types as nullable, is passed to the toast as
                            // it is.
                            view.dismissLoading()
                            ToastUtils.show(it.message)
                        }))
    }
    /**
     * Starts no loading view of its own. On success the returned string goes straight to
     * getDocIdSuccess.
     */
    override fun getDocIm(userId: String, no: String) {
        compositeDisposable.add(Api.getInstance().service.getDocIm(userId,no, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<String>> {
                    override fun accept(bean: ResultBean<String>) {
                        view.dismissLoading()
                        if (bean.success) {
                            view.getDocIdSuccess(bean.data!!)
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Passes userId, orderNo and type to payMedicalOrder unchanged. On success the returned string
     * is handed to payMedicalOrderSuccess with no parsing here.
     */
    override fun payMedicalOrder(userId: String, orderNo: String, type: String) {
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service.payMedicalOrder(userId,orderNo,type, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<ResultBean<String>>{
                            override fun accept(bean: ResultBean<String>) {
                                view.dismissLoading()
                                if (bean.success) {
                                    view.payMedicalOrderSuccess(bean.data!!)
                                } else {
                                    ToastUtils.show(bean.message)
                                }

                            }
                        }, Consumer<Throwable> {
                            view.dismissLoading()
                            ToastUtils.show(it.message)
                        }))
    }

    /**
     * Serialises the caller's map to a JSON body with Gson, whose default settings drop null
     * values, so {"a":1,"b":null} is sent as {"a":1}. The map is logged after the body is built.
     */
    override fun sendFamilyPay(map: Map<String, Any?>) {
        view.showLoading()
        var body =  RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map)
        )
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.sendFamilyPay(body,
                OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<Any>> {
                    override fun accept(bean: ResultBean<Any>) {
                        view.dismissLoading()
                        if (bean.success) {
                            // The response data is ignored, and only the success flag decides the
                            // outcome.
                            view.sendFamilyPaySuccess()
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Uses the same JSON-body pattern as sendFamilyPay, but posts the map to the service's
     * endDocOrder call and uses only the success flag.
     */
    override fun receiveOrder(map: Map<String, String>) {
        view.showLoading()
        var body =  RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map)
        )
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.endDocOrder(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<String>> {
                    override fun accept(bean: ResultBean<String>) {
                        view.dismissLoading()
                        if (bean.success) {
                            view.receiveOrderSuccess()
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Builds a two-key body from a fixed clientType of "CA" and the order number, so no = "123"
     * gives {"clientType":"CA","orderNo":"123"}, with key order left to the HashMap.
     */
    override fun delOrder(no: String) {
        view.showLoading()
        var map = HashMap<String, String>()
        map["clientType"] = "CA"
        map["orderNo"] = no
        var body =  RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map)
        )
        compositeDisposable.add(Api.getInstance().service.delMedicalOrder(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<Any>> {
                    override fun accept(bean: ResultBean<Any>) {
                        if (bean.success) {
                            // On success the plain loading view is dismissed and then shown again
                            // with a message string before delOrderSuccess runs. The failure paths
                            // only dismiss.
                            view.dismissLoading()
                            view.showLoading("删除成功")
                            view.delOrderSuccess()
                        } else {
                            view.dismissLoading()
                            ToastUtils.show(bean.message)
                        }
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

}
