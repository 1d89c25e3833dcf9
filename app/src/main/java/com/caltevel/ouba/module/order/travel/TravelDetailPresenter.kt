/*
 * Carries out the actions of the travel order detail screen for route and guide orders: loading
 * details, paying, sending a family pay request, confirming receipt and deleting. Each call shows
 * the view's loading state, sends one Api request with the user's JWT on the io scheduler and
 * handles the ResultBean on the main thread. A successful result triggers the matching View
 * callback, and an unsuccessful result or an error dismisses loading and shows the message as a
 * toast. Requests with a body serialize a map to JSON with Gson, while the others pass identifiers
 * as separate arguments, and every subscription goes into the inherited compositeDisposable.
 */
package com.caltevel.ouba.module.order.travel

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The view is held for the presenter's whole life, and every callback reaches it on the main
 * thread through observeOn.
 */
class TravelDetailPresenter(private val view: TravelDetailContract.View): RxjavaPresenter(),TravelDetailContract.Presenter {

    /**
     * When success is true, data must be non-null: the !! before getOrderDetailsSuccess throws
     * otherwise.
     */
    override fun getRouterOrderDetails(userId: String, no: String) {
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service.getRouteOrderDetail(
                userId,no,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<TravelOrderBean>>{ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.getOrderDetailsSuccess(bean.data!!)
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Guide-order counterpart of getRouterOrderDetails, calling getGuideOrderDetail with the same
     * arguments.
     */
    override fun getGuideOrderDetails(userId: String, no: String) {
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service.getGuideOrderDetail(
                userId,no,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResultBean<TravelOrderBean>> { bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.getOrderDetailsSuccess(bean.data!!)
                    } else {
                        ToastUtils.show(bean.message)
                    }
                },  Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Forwards userId, orderNo and type unchanged as separate arguments. On success, the String in
     * data is passed to payOrderSuccess, and what that string means is left to the view.
     */
    override fun payRouterOrder(userId: String, orderNo: String, type: String) {
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service.payRouteOrder(
                userId,orderNo,type,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<String>>{ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.payOrderSuccess(bean.data!!)
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Guide-order counterpart of payRouterOrder, with the same non-null data rule on success.
     */
    override fun payGuideOrder(userId: String, orderNo: String, type: String) {
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service.payGuideOrder(
                userId,orderNo,type,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<String>>{ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.payOrderSuccess(bean.data!!)
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Gson leaves out null values by default, so a map {"a":1,"b":null} is sent as {"a":1};
     * callers should not count on a null key reaching the server.
     */
    override fun sendFamilyPay(map: Map<String, Any?>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // The map is logged before the request, so the log shows what was sent even when the call
        // fails.
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.sendFamilyPay(
                body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<Any>>{ bean ->
                    view.dismissLoading()
                    // The result type is Any, and its data is never read: only the success flag
                    // decides between the callback and the toast.
                    if (bean.success) {
                      view.sendFamilyPaySuccess()
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * The caller supplies the whole body as a map. The guide and route variants both end in
     * receiveOrderSuccess, so the view cannot tell them apart by callback.
     */
    override fun receiveGuideOrder(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.receiveGuideOrder(
                body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<String>>{ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.receiveOrderSuccess()
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Route-order counterpart of receiveGuideOrder, posting the same kind of JSON body to
     * receiveRouteOrder.
     */
    override fun receiveRouterOrder(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.receiveRouteOrder(
                body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<String>>{ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.receiveOrderSuccess()
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Unlike the other body requests, this method builds its own map: clientType is fixed and
     * orderNo takes orderNos unchanged, so orderNos "A1" becomes
     * {"clientType":"CA","orderNo":"A1"}.
     */
    override fun delOrder(orderNos: String, type: Int) {
        view.showLoading()
        //组装body
        val map = hashMapOf<String,String>()
        map.put("clientType","CA")
        map.put("orderNo",orderNos)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // type chooses the endpoint: 1 uses delTravelRouteOrder and 2 uses delTravelGuideOrder.
        // Any other value makes no request after showLoading.
        when(type){
            1->{
                compositeDisposable.add(
                        Api.getInstance().service.delTravelRouteOrder(
                                body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe( Consumer<ResultBean<Any>>{ bean ->
                                    view.dismissLoading()
                                    // On success the loading state is reopened with a deletion
                                    // success text, and only then is delOrderSuccess called.
                                    if (bean.success) {
                                        view.dismissLoading()
                                        view.showLoading("删除成功")
                                        view.delOrderSuccess()
                                    } else {
                                        ToastUtils.show(bean.message)
                                    }
                                }, Consumer<Throwable> {
                                    view.dismissLoading()
                                    ToastUtils.show(it.message)
                                }))
            }
            // Same body and result handling as type 1, sent to the guide delete endpoint.
            2->{
                compositeDisposable.add(
                        Api.getInstance().service.delTravelGuideOrder(
                                body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe( Consumer<ResultBean<Any>>{ bean ->
                                    view.dismissLoading()
                                    if (bean.success) {
                                        view.dismissLoading()
                                        view.showLoading("删除成功")
                                        view.delOrderSuccess()
                                    } else {
                                        ToastUtils.show(bean.message)
                                    }
                                }, Consumer<Throwable> {
                                    view.dismissLoading()
                                    ToastUtils.show(it.message)
                                }))
            }
        }
    }

}
