/*
 * Acts as the presenter for a travel order list screen that lists, accepts and deletes route and
 * guide orders. Each public method shows the view's loading state, turns its parameters into a
 * JSON request body and calls one endpoint of the shared Api service with the stored JWT token.
 * Requests run on the IO scheduler and results are handled on the Android main thread. There,
 * loading is dismissed, and then either a view callback runs or a server or error message is shown
 * as a toast. Every subscription is added to compositeDisposable, so all of them are held in one
 * container and can be disposed as a group.
 */
package com.caltevel.ouba.module.order.travel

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
 * 旅游订单列表
 */
class TravelOrderListPresenter(private val view: TravelOrderListContract.View) : RxjavaPresenter(), TravelOrderListContract.Presenter {

    /**
     * Builds the route order query. By default, Gson leaves null map values out of the JSON, so a
     * null status or evaluateStatus is simply not sent. The keyword is only put in when it is
     * non-null. For example, status "1", current 2 and no keyword give the keys status, current,
     * sort and evaluateStatus. Results are sorted newest first by createTime.
     */
    override fun getRouterOrderList(orderStatus: String?, current: Int, evaluateStatus: String?, keyword: String?) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        map["status"] = orderStatus
        map["current"] = current
        map["sort"] = "createTime:DESC"
        map["evaluateStatus"] = evaluateStatus
        keyword?.let { map["keyword"] = it }
        val body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())

        // A JWT token must be stored before this call: the !! throws as the request is being
        // built, before it is subscribed, if the token is null.
        compositeDisposable.add(Api.getInstance().service.getRouteOrderList(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    view.dismissLoading()
                    // On success, data is asserted non-null and handed to the view whole; the
                    // presenter does no paging or merging itself.
                    if (bean.success) {
                        view.getOrderListSuccess(bean.data!!)
                    } else {
                        // This branch covers failures reported by the server. Network or parsing
                        // errors arrive in the error lambda below and show the throwable's message
                        // instead.
                        ToastUtils.show(bean.message)
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Runs the same query as getRouterOrderList but against the guide order endpoint. Putting
     * keyword first changes nothing, because a HashMap keeps no insertion order.
     */
    override fun getGuideOrderList(orderStatus: String?, current: Int, evaluateStatus: String?, keyword: String?) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        keyword?.let {
            map["keyword"] = it
        }
        map["status"] = orderStatus
        map["current"] = current
        map["sort"] = "createTime:DESC"
        map["evaluateStatus"] = evaluateStatus

        val body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        // Has the same token precondition and the same success and error handling as the route
        // list request.
        compositeDisposable.add(Api.getInstance().service.getGuideOrderList(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.getOrderListSuccess(bean.data!!)
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Sends the caller's map unchanged, as a flat JSON object of string fields. On success the
     * view only gets receiveOrderSuccess, with no response data passed on.
     */
    override fun receiveGuideOrder(map: Map<String, String>) {
        view.showLoading()
        val body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.receiveGuideOrder(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.receiveOrderSuccess()
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Route counterpart of receiveGuideOrder; it differs only in the endpoint it calls.
     */
    override fun receiveRouterOrder(map: Map<String, String>) {
        view.showLoading()
        val body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.receiveRouteOrder(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.receiveOrderSuccess()
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))

    }

    /**
     * orderNos goes into the body as one string under the orderNo key, and clientType is fixed to
     * "CA". Both branches share this body.
     */
    override fun delOrder(orderNos: String, type: Int) {
        view.showLoading()

        val map = HashMap<String, String>()
        map["clientType"] = "CA"
        map["orderNo"] = orderNos
        val body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // 1: route order, 2: guide order
        when (type) {
            // For a type other than 1 or 2, no branch runs. Nothing is sent, no callback reaches
            // the view, and the loading state shown above stays.
            1 -> {
                compositeDisposable.add(Api.getInstance().service.delTravelRouteOrder(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            view.dismissLoading()
                            if (bean.success) {
                                view.dismissLoading()
                                view.showLoading("删除成功")
                                // The view is told about the deletion only after its loading state
                                // has been changed above.
                                view.delOrderSuccess()
                            } else {
                                ToastUtils.show(bean.message)
                            }
                        }, {
                            view.dismissLoading()
                            ToastUtils.show(it.message)
                        }))
            }
            2 -> {
                // Uses the same body and handling as the route branch, sent to the guide delete
                // endpoint.
                compositeDisposable.add(Api.getInstance().service.delTravelGuideOrder(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            view.dismissLoading()

                            if (bean.success) {
                                view.dismissLoading()
                                view.showLoading("删除成功")
                                view.delOrderSuccess()
                            } else {
                                ToastUtils.show(bean.message)
                            }
                        }, {
                            view.dismissLoading()
                            ToastUtils.show(it.message)
                        }))
            }
        }


    }


}
