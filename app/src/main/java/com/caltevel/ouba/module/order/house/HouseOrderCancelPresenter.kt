/*
 * Runs the cancel screen's two network requests and hands their results to its view. Each request
 * shows loading, calls the Api service with the current JWT token on an io thread, then switches
 * to the main thread and dismisses loading before acting on the reply. A successful reply reaches
 * a view callback, a failed one shows its message as a toast, and an error is only logged. Both
 * subscriptions are kept in the inherited compositeDisposable.
 */
package com.caltevel.ouba.module.order.house

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.HousekeepingOrderDetailBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class HouseOrderCancelPresenter(private val view: HouseOrderCancelContract.View) : RxjavaPresenter(), HouseOrderCancelContract.Presenter {


    /**
     * The map's keys, such as orderNo, version and the two cause keys, become the JSON field names
     * unchanged.
     */
    override fun cancelHouseOrderDetails(map: HashMap<String, String>) {
        view.showLoading()
        // The map is sent as a JSON object body.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(
                Api.getInstance().service.cancelHousekeepingOrder(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { t: ResultBean<Any> ->
                            view.dismissLoading()
                            // Loading is dismissed first and then reopened with the success text,
                            // so the spinner is replaced rather than stacked.
                            if (t.success) {
                                // This message stays up until cancelOrderSuccess dismisses it.
                                view.showLoading("取消成功")
                                view.cancelOrderSuccess()
                            } else {
                                ToastUtils.show(t.message)
                            }
                        }, Consumer { e: Throwable ->
                            view.dismissLoading()
                            // An error only dismisses loading and logs, so the view gets no
                            // callback and the screen stays open.
                            Logger.e(e, "cancelHousekeepingOrder")
                        })
        )

    }

    /**
     * The successful reply fills the view, including the version that the cancel request later
     * sends back.
     */
    override fun getHouseOrderDetails(userId: String, no: String) {
        view.showLoading()
        compositeDisposable.add(
                Api.getInstance().service.getHousekeepingOrderDetail(userId, no, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { t: ResultBean<HousekeepingOrderDetailBean> ->
                            view.dismissLoading()
                            if (t.success) {
                                // A successful reply must carry data, otherwise this throws on the
                                // main thread.
                                view.getHouseOrderDetailsSuccess(t.data!!)
                            } else {
                                ToastUtils.show(t.message)
                            }
                        }, Consumer { e: Throwable ->
                            view.dismissLoading()
                            Logger.e(e, "getHousekeepingOrderDetail")
                        })
        )
    }

}
