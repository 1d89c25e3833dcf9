/*
 * Loads and acts on the medical order list: it fetches orders, looks up an IM id for an order,
 * deletes an order and posts a caller-supplied map to endDocOrder. Every request carries the
 * current JWT token, runs on the IO scheduler and reports back on the main thread through
 * MedicalOrderListContract.View. A true success flag routes data to the matching view callback,
 * while a false flag or an error shows a toast. Subscriptions are kept in the inherited
 * compositeDisposable.
 */
package com.caltevel.ouba.module.order.medical

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.MedicalOrderBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class MedicalOrderListPresenter(private val view:MedicalOrderListContract.View):RxjavaPresenter(),MedicalOrderListContract.Presenter{
    /**
     * Builds the query as a JSON body with status, current and a fixed sort of createTime
     * descending. A null orderStatus stays in the map, but Gson's default settings leave it out of
     * the JSON. For example, orderStatus = null, current = 2 and keyword = "abc" sends current,
     * sort and keyword with no status.
     */
    override fun getOrderList(orderStatus: String?, current: Int,keyword:String?) {
        view.showLoading()
        var map = HashMap<String,Any?>()
        map["status"] = orderStatus
        map["current"] = current
        map["sort"] = "createTime:DESC"
        // An empty keyword is still sent, because only null is skipped.
        if(keyword!=null){
            map["keyword"] = keyword
        }
        var body =  RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map)
        )
        // The log shows the map, including a null status that the JSON body leaves out.
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.getMedicalOrderList(
                body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<ListBean<MedicalOrderBean>>> {
                    // The loading view is dismissed on every result; failures also show a toast.
                    override fun accept(bean: ResultBean<ListBean<MedicalOrderBean>>?) {
                        // bean is declared nullable here, so !! throws if null is ever delivered.
                        // On success, data must also be non-null for the callback.
                        if(bean!!.success){
                            view.dismissLoading()
                            view.getOrderListSuccess(bean.data!!)
                        }else{
                            view.dismissLoading()
                            ToastUtils.show(bean.message)
                        }
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Returns the IM id together with the order number that was requested, so the view can tie the
     * id to its order. The argument no is captured by the consumer.
     */
    override fun getDocIm(userId: String, no: String) {
        compositeDisposable.add(Api.getInstance().service.getDocIm(userId,no, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<String>> {
                    override fun accept(bean: ResultBean<String>) {
                        view.dismissLoading()
                        if (bean.success) {
                            view.getDocIdSuccess(bean.data!!,no)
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
     * Sends the same delete body as the detail screen, {"clientType":"CA","orderNo":orderNos}, and
     * puts the string into the map as one value unchanged.
     */
    override fun delOrder(orderNos: String) {
        view.showLoading()
        var map = HashMap<String, String>()
        map["clientType"] = "CA"
        map["orderNo"] = orderNos
        var body =  RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map)
        )
        compositeDisposable.add(Api.getInstance().service.delMedicalOrder(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<Any>> {
                    override fun accept(bean: ResultBean<Any>) {
                        if (bean.success) {
                            view.dismissLoading()
                            // The loading view is shown again with a message string right after it
                            // is dismissed and before delOrderSuccess is called.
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

    /**
     * Posts the caller's map as JSON to endDocOrder. The returned string is not used, and only the
     * success flag chooses between receiveOrderSuccess and a toast.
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
}
