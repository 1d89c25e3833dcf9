/*
 * Sends housekeeping-order requests for a detail screen and reports results to the view: loading
 * one order, paying it, accepting it, sending a family-pay request and deleting it. Each method
 * shows the loading indicator, builds the call with the application's JWT token, runs it on the IO
 * scheduler, and handles the result on the Android main thread. Each subscription is kept in
 * compositeDisposable from RxjavaPresenter. On a successful result a view callback runs, on a
 * failed result its message is shown with ToastUtils, and a stream error only dismisses the
 * loading indicator.
 */
package com.caltevel.ouba.module.order.house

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
 * Bound to one view; every result lambda below runs on the main thread because of observeOn, so
 * the view is called directly.
 */
class HouseOrderDetailPresenter(private val view: HouseOrderDetailContract.View) : RxjavaPresenter(),
        HouseOrderDetailContract.Presenter {

    /**
     * Fetches one order by userId and order number; when success is true, data must be non-null,
     * since it is passed on with !!.
     */
    override fun getHouseOrderDetails(userId: String, no: String) {
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service.getHousekeepingOrderDetail(userId, no, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ housekeepingOrderDetailBeanResultBean ->
                            view.dismissLoading()
                            // dismissLoading has already run, so the indicator closes on both the
                            // success and the failure branch.
                            if (housekeepingOrderDetailBeanResultBean.success) {
                                view.getHouseOrderDetailsSuccess(housekeepingOrderDetailBeanResultBean.data!!)
                            } else {
                                ToastUtils.show(housekeepingOrderDetailBeanResultBean.message)
                            }
                        }, { view.dismissLoading() }))
    }


    /**
     * Pays orderNo with the given type; the response data goes to the view's payHouseOrder
     * callback, which shares this method's name.
     */
    override fun payHouseOrder(
            userId: String,
            orderNo: String,
            type: String
    ) {
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service.payHousekeepingOrder(userId, orderNo, type, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            view.dismissLoading()
                            if (bean.success) {
                                view.payHouseOrder(bean.data!!)
                            } else {
                                ToastUtils.show(bean.message)
                            }
                        }, { view.dismissLoading() }))
    }


    /**
     * The caller's map becomes the whole JSON body unchanged, e.g. a one-entry map k=v is sent as
     * {"k":"v"}, so field names are set by the caller.
     */
    override fun receiveOrder(map: Map<String, String>) {
        view.showLoading()
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , Gson().toJson(map))
        // Logs every field of the request body before sending.
        Logger.i(map.toString())
        compositeDisposable.add(
                Api.getInstance().service.receiveHouseOrder(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            view.dismissLoading()
                            if (bean.success) {
                                view.receiveOrderSuccess()
                            } else {
                                ToastUtils.show(bean.message)
                            }
                        }, { view.dismissLoading() }))
    }

    /**
     * 发送亲属代付
     *
     */
    override fun sendFamilyPay(map: Map<String, Any?>) {
        // Values are Any?, so numbers and nested values keep their JSON types; with Gson's default
        // settings, entries whose value is null are left out of the body.
        view.showLoading()
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(
                Api.getInstance().service.sendFamilyPay(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            view.dismissLoading()
                            if (bean.success) {
                                view.sendFamilyPaySuccess()
                            } else {
                                ToastUtils.show(bean.message)
                            }
                        }, { view.dismissLoading() }))
    }

    /**
     * 删除订单
     */
    override fun delOrder(orderNos: String) {
        // Builds its own body instead of taking a map: orderNos is sent as one string under
        // orderNo, and clientType is always "CA".
        view.showLoading()
        val map = HashMap<String, String>()
        map.put("orderNo", orderNos)
        map.put("clientType", "CA")
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , Gson().toJson(map))
        compositeDisposable.add(
                Api.getInstance().service.delHouseOrder(requestBody,
                        OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            if (bean.success) {
                                // Each branch dismisses the indicator itself; on success,
                                // showLoading is then called again with a message before
                                // delOrderSuccess.
                                view.dismissLoading()
                                view.showLoading("删除成功")
                                view.delOrderSuccess()
                            } else {
                                view.dismissLoading()
                                ToastUtils.show(bean.message)
                            }
                        }, { view.dismissLoading() }))
    }


}
