/*
 * Backs a housekeeping order list by loading a filtered page of orders, accepting an order and
 * deleting one. Each call shows loading and posts a JSON body with the JWT token on the IO
 * scheduler. It handles the result on the main thread and stores the subscription in the inherited
 * compositeDisposable. Success goes to a view callback and a failed result's message to a toast. A
 * stream error dismisses loading and is logged with Logger.e under the method's name.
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

class HouseOrderListPresenter(private val view: HouseOrderListContract.View) : RxjavaPresenter(), HouseOrderListContract.Presenter {

    /**
     * @param orderStatus   订单状态
     * @param current          分页
     * @param evaluateStatus 是否评价
     */
    override fun getOrderList(orderStatus: String?, current: Int, evaluateStatus: String?, keyword: String?) {
        view.showLoading()
        // HashMap keeps no key order, so the order of fields in the JSON is not fixed.
        val map = HashMap<String, Any?>()
        map["status"] = orderStatus
        map["current"] = current
        // Sorting is fixed to createTime descending; callers cannot change it.
        map["sort"] = "createTime:DESC"
        map["evaluateStatus"] = evaluateStatus
        // Only keyword is guarded, but with Gson's default settings null values are dropped
        // anyway: getOrderList("2", 1, null, "abc") sends status "2", current 1, sort and keyword
        // "abc", with no evaluateStatus.
        if (keyword != null) {
            map["keyword"] = keyword
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.getHousekeepingOrderList(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    if (bean.success) {
                        view.dismissLoading()
                        // data must be non-null on success because of !!; it reaches the view as
                        // one ListBean page.
                        view.getOrderListSuccess(bean.data!!)
                    } else {
                        view.dismissLoading()
                        ToastUtils.show(bean.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    // Unlike the detail presenter's error handlers, which ignore the throwable,
                    // each handler here logs it with its own tag.
                    Logger.e(e, "getOrderList error")
                }))
    }

    /**
     * 接收订单
     */
    override fun receiveOrder(map: Map<String, String>) {
        // Accepts an order; the caller's map is sent unchanged as the JSON body and is logged
        // first.
        view.showLoading()
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , Gson().toJson(map))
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
                        }, { e ->
                            view.dismissLoading()
                            Logger.e(e, "receiveOrder error")
                        }))
    }

    /**
     * 删除订单
     */
    override fun delOrder(orderNos: String) {
        view.showLoading()
        val map = HashMap<String, String>()
        // orderNos goes out as a single string under orderNo, with clientType always "CA".
        map["orderNo"] = orderNos
        map["clientType"] = "CA"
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
                                // showLoading is called again with a message before
                                // delOrderSuccess notifies the view.
                                view.dismissLoading()
                                view.showLoading("删除成功")
                                view.delOrderSuccess()
                            } else {
                                view.dismissLoading()
                                ToastUtils.show(bean.message)
                            }
                        }, { e ->
                            view.dismissLoading()
                            Logger.e(e, "delOrder error")
                        }))
    }

}
