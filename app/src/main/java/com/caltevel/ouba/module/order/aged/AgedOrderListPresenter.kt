/*
 * Builds JSON request bodies for listing, receiving and deleting aged orders, sends them through
 * the shared Api service with the stored JWT token, and reports the outcome to the view. Each
 * method takes the same path: show loading, serialize a map with Gson into a UTF-8 JSON body, run
 * the call on the io scheduler and observe it on the main thread. It then dismisses loading and
 * either calls a view success callback or toasts the server message. Every subscription goes into
 * the compositeDisposable inherited from RxjavaPresenter.
 */
package com.caltevel.ouba.module.order.aged

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.AgedOrderBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class AgedOrderListPresenter(private val view: AgedOrderListContract.View) : RxjavaPresenter(), AgedOrderListContract.Presenter {


    /**
     * Requests one page, given by current, with optional filters. On success the data ListBean is
     * asserted non-null and handed to view.getOrderListSuccess.
     */
    override fun getHouseOrderList(orderStatus: String?, current:Int,evaluateStatus: String?,keyword:String?) {
        view.showLoading()

        // Gson omits null map values by default. So with orderStatus null, current 1 and no
        // keyword, the JSON carries only current, sort and evaluateStatus, if that is non-null.
        val map = HashMap<String, Any?>()
        map["status"] =orderStatus
        map["current"] = current
        // Results are ordered by creation time, newest first.
        map["sort"]="createTime:DESC"
        map["evaluateStatus"]=evaluateStatus
        // Only a non-null keyword is put into the body; status and evaluateStatus are put even
        // when null.
        keyword?.let {
            map["keyword"]=keyword
        }


        // The body is JSON in UTF-8, built from the map by Gson.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // The map is logged before sending, keyword included.
        Logger.i(map.toString())
        // The request needs a stored JWT token; if it is null, the call throws before any request
        // is sent.
        compositeDisposable.add(
            Api.getInstance().service.getHouseOrderList(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<ListBean<AgedOrderBean>>> {
                    // The result is delivered on the main thread because it touches the view and
                    // shows toasts.
                    override fun accept(bean: ResultBean<ListBean<AgedOrderBean>>) {
                        // Unlike the other methods, dismissLoading is called separately in each
                        // branch rather than once before the check; either way the indicator
                        // closes on both outcomes.
                        if (bean.success) {
                            view.dismissLoading()
                            view.getOrderListSuccess(
                                bean.data!!
                            )
                        } else {
                            view.dismissLoading()
                            ToastUtils.show(bean.message)
                        }
                    }

                }, Consumer<Throwable> { e ->
                    view.dismissLoading()
                    // Transport or parsing errors only close the loading state and log the
                    // exception. No toast is shown and the view gets no failure callback.
                    Logger.e(e, "getHouseOrderList")
                })
        )
    }

    /**
     * Follows the same flow as getHouseOrderList but takes no keyword and calls
     * getReserveOrderList. Both methods feed the same view callback, getOrderListSuccess.
     */
    override fun getReserveOrderList(orderStatus: String?, current: Int,evaluateStatus: String?) {
        view.showLoading()

        val map = HashMap<String, Any?>()
        // The reserve list filters on "reserveStatus", while the house list sends the same
        // argument as "status".
        map["reserveStatus"] =orderStatus
        map["current"] = current
        map["sort"]="createTime:DESC"
        map["evaluateStatus"]=evaluateStatus

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.getReserveOrderList(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<ListBean<AgedOrderBean>>> {
                    override fun accept(bean: ResultBean<ListBean<AgedOrderBean>>) {
                        // Loading is dismissed before branching, so both success and failure close
                        // it.
                        view.dismissLoading()
                        if (bean.success) {
                            view.getOrderListSuccess(
                                bean.data!!
                            )
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }

                }, Consumer<Throwable> { e ->
                    view.dismissLoading()
                    Logger.e(e, "getReserveOrderList")
                })
        )
    }

    /**
     * The caller's map is serialized unchanged, so its keys must already match what
     * receiveAgedOrder expects. The response data is ignored: only bean.success chooses between
     * receiveOrderSuccess and a toast.
     */
    override fun receiveAgeOrder(map: Map<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // Unlike delOrder, the outgoing map is logged.
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.receiveAgedOrder(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<Any>> {
                    override fun accept(bean: ResultBean<Any>) {
                        view.dismissLoading()
                        if (bean.success) {
                            view.receiveOrderSuccess()
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }

                }, Consumer<Throwable> { e ->
                    view.dismissLoading()
                    Logger.e(e, "receiveAgeOrder")
                })
        )
    }

    /**
     * Sends orderNos unchanged under the key "orderNo", together with a fixed clientType of "CA".
     * This map is not logged.
     */
    override fun delOrder(orderNos:String) {
        view.showLoading()

        val map = HashMap<String,String>()
        map["clientType"]="CA"
        map["orderNo"]=orderNos

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        compositeDisposable.add(
            Api.getInstance().service.delAgedOrder(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<Any>> {
                    // A success with a false flag is still a normal emission here, so the server
                    // message reaches the user through the toast rather than the error consumer.
                    override fun accept(bean: ResultBean<Any>) {
                        if (bean.success) {
                            view.dismissLoading()
                            // The loading indicator is dismissed first, then shown again with the
                            // success text, so the user sees that text while the delete callback
                            // runs.
                            view.showLoading("删除成功")
                            // This presenter never dismisses the second loading state opened just
                            // above, so it stays visible unless something outside this class
                            // closes it.
                            view.delOrderSuccess()
                        } else {
                            view.dismissLoading()
                            ToastUtils.show(bean.message)
                        }
                    }

                }, Consumer<Throwable> { e ->
                    view.dismissLoading()
                    // As in the other calls, a failed delete only closes loading and logs under
                    // the tag "delOrder". delOrderSuccess is not called, so the view keeps its
                    // current list.
                    Logger.e(e, "delOrder")
                })
        )
    }
}
