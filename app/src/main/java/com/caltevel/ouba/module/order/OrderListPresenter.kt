/*
 * Sends the order-list screen's requests (list loads, after-sale list, cancel, delete, confirm
 * receipt) and passes results to OrderListContract.View. Each method except receiveOrder
 * serializes a HashMap to a JSON body. Every call attaches the JWT from the application's token
 * info, runs on the io scheduler, delivers on the main thread and puts its Disposable into the
 * inherited compositeDisposable. Cancel, delete and receive show a loader and dismiss it in both
 * callbacks, while list loads show none. A response with success false toasts the server message,
 * but a thrown error is only logged and never reaches the user or the view.
 */
package com.caltevel.ouba.module.order

import android.widget.Toast
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The view is held for the presenter's lifetime and gets its callbacks only on the main thread,
 * after observeOn.
 */
class OrderListPresenter(view: OrderListContract.View) : RxjavaPresenter(), OrderListContract.Presenter {
    private val view: OrderListContract.View = view

    /**
     * List loads show no loader, so the callbacks below never dismiss one.
     */
    override fun getOrderList(orderStatus: String?, current: Int, evaluateStatus: String?, keyword: String?) {
        // Gson() without serializeNulls leaves null map entries out of the JSON, so a null
        // orderStatus or evaluateStatus is simply absent.
        val map = HashMap<String, Any?>()
        map["orderStatus"] = orderStatus
        // current is an Int, so unlike the two status fields it is always written to the body.
        map["current"] = current
        // Newest orders come first.
        map["sort"] = "createTime:DESC"
        map["evaluateStatus"] = evaluateStatus
        // The check keeps goodsTitle out of the map, rather than relying on Gson to drop a null
        // entry.
        if (keyword != null) {
            // The search keyword is sent as "goodsTitle".
            map["goodsTitle"] = keyword
        }
        // Example: ("1", 2, null, "tea") gives
        // {"orderStatus":"1","current":2,"sort":"createTime:DESC","goodsTitle":"tea"}, in HashMap
        // order.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

        // Only the status is logged, not the whole body built above.
        Logger.i("orderStatus=$orderStatus")
        compositeDisposable.add(
            Api.getInstance().service.getOrderList(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // On success false the view gets no callback, so whatever list it already
                    // shows stays unchanged.
                    if (it.success) {
                        // A successful response must carry data, or the !! throws.
                        view.getOrderListSuccess(it.data!!)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    // A network or parsing error is logged with its stack trace and nothing else
                    // happens, so the view is not told that the load failed.
                    Logger.e(it, "getOrderList error")
                })
        )
    }

    /**
     * Builds the after-sale body from only page and sort. For example, current 3 gives
     * {"current":3,"sort":"createTime:DESC"}, in HashMap order.
     */
    override fun getAfterSaleOrderList(current: Int) {
        val map = HashMap<String, Any?>()
        map["current"] = current
        map["sort"] = "createTime:DESC"
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // The map is logged with its toString form before the request is sent.
        Logger.i("$map")
        compositeDisposable.add(
             Api.getInstance().service.getAfterSaleOrderList(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.success) {
                        view.getAfterSaleOrderListSuccess(it.data!!)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    Logger.e(it, "getAfterSaleOrderList error")
                })
        )
    }
    /**
     * The comment text is sent as given, for example ("N1", "late") gives
     * {"comment":"late","orderNo":"N1"}, in HashMap order.
     */
    override fun cancelOrder(orderNos: String, comment: String) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        // The cancel body has no clientType, unlike delOrder.
        map["comment"] = comment
        map["orderNo"] = orderNos
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.cancelOrder(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        // The loader was just dismissed, and it is shown again here carrying the
                        // success text before the view callback runs.
                        view.showLoading("取消成功")
                        // Cancel and delete both report through editOrderStatusSuccess, so the
                        // view cannot tell them apart.
                        view.editOrderStatusSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    // On a thrown error the loader closes but no message is shown, only a log
                    // entry.
                    view.dismissLoading()
                    Logger.e(it, "cancelOrder error")
                })
        )
    }

    override fun delOrder(orderNos: String) {
        view.showLoading()
        val map = HashMap<String, Any>()
        map["clientType"] = "CA"
        // Same body and request as OrderDetailPresenter.delOrder.
        map["orderNo"] = orderNos
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

        compositeDisposable.add(
            Api.getInstance().service.delOrder(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        view.showLoading("删除成功")
                        view.editOrderStatusSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    Logger.e(it, "delOrder error")
                })
        )
    }

    /**
     * Unlike the other writes here, this sends the order number as a plain argument.
     */
    override fun receiveOrder(orderNos: String) {
        view.showLoading()

        compositeDisposable.add(
            Api.getInstance().service.receiveOrder(orderNos, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    // On success the user sees a long toast on the application context, and then
                    // receiveOrderSuccess runs.
                    if (it.success) {
                        // A long toast on the application context confirms receipt before the view
                        // callback.
                        Toast.makeText(
                            OuBaApplication.getAppContext(),
                            "确认收货",
                            Toast.LENGTH_LONG
                        ).show()
                        view.receiveOrderSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    // As in cancel and delete, a thrown error only dismisses the loader and logs.
                    view.dismissLoading()
                    Logger.e(it, "receiveOrder error")
                })
        )
    }


}
