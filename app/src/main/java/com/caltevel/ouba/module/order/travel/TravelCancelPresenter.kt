/*
 * Drives the cancel-order screen for route and guide orders: it loads order details, fetches
 * refund information and sends the cancellation, reporting each outcome to the view. Every method
 * follows one path: it shows the view's loading state, calls one Api service endpoint with the
 * current user's JWT on the io scheduler, and handles the ResultBean on the Android main thread. A
 * result with success true goes to a view callback, while a false result or a thrown error
 * dismisses loading and shows a toast. Subscriptions are added to the inherited
 * compositeDisposable, and each route method differs from its guide twin only in the endpoint it
 * calls.
 */
package com.caltevel.ouba.module.order.travel

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.TravelOrderBean
import com.caltevel.ouba.data.TravelRefundBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

class TravelCancelPresenter(private  val view: TravelCancelContract.View): RxjavaPresenter(),TravelCancelContract.Presenter {
    /**
     * Sends whatever keys the caller put in map as a JSON object, so a map holding orderNo=A1
     * becomes {"orderNo":"A1"}; this presenter adds no fields of its own.
     */
    override fun cancelRouterOrderDetails(map: HashMap<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // The request map is logged before it is sent, so each cancel attempt appears in the log
        // even if the call fails.
        Logger.i(map.toString())
        // The !! on jwtToken means a logged-in user is required; a null token throws here, before
        // any request is made.
        compositeDisposable.add(Api.getInstance().service.cancelRouteOrder(
                body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<String>>{ bean ->
                    view.dismissLoading()
                    // On success the loading state is dismissed and then reopened with a success
                    // text, and only after that is cancelOrderSuccess called, so the view decides
                    // what to do with that message.
                    if (bean.success) {
                        view.showLoading("取消成功")
                        view.cancelOrderSuccess()
                    } else {
                        // A false success flag shows the server's message and makes no view
                        // callback, so the screen stays as it was.
                        ToastUtils.show(bean.message)
                    }

                }, Consumer<Throwable> {
                    // Network and parsing failures end here; the toast shows the throwable's
                    // message, which can be null.
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Same flow as cancelRouterOrderDetails, but the body goes to the cancelGuideOrder endpoint.
     */
    override fun cancelGuideOrderDetails(map: HashMap<String, String>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.cancelGuideOrder(
                body,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<String>>{ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.showLoading("取消成功")
                        view.cancelOrderSuccess()
                    } else {
                        ToastUtils.show(bean.message)
                    }

                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Looks the order up by userId and order number no. When success is true, data must be
     * non-null because of the !! before getOrderDetailsSuccess.
     */
    override fun getRouterOrderDetails(userId: String, no: String) {
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service.getRouteOrderDetail(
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
     * Guide-order counterpart of getRouterOrderDetails, with the same rule that data is non-null
     * on success.
     */
    override fun getGuideOrderDetails(userId: String, no: String) {
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service.getGuideOrderDetail(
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
     * Needs only the order number and token. A successful TravelRefundBean goes to
     * getRefundSuccess, which is separate from the details callback, so details and refund can be
     * loaded independently.
     */
    override fun getRouterRefund(no: String) {
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service.getRouteRefund(no,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<TravelRefundBean>> { t ->
                    view.dismissLoading()
                    if (t.success) {
                        view.getRefundSuccess(t.data!!)
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }

    /**
     * Guide-order counterpart of getRouterRefund, using the getGuideRefund endpoint.
     */
    override fun getGuideRefund(no: String) {
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service.getGuideRefund(no,OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer<ResultBean<TravelRefundBean>> { t ->
                    view.dismissLoading()
                    if (t.success) {
                        view.getRefundSuccess(t.data!!)
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                }))
    }
}
