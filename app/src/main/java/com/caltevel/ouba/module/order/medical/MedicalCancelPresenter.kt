/*
 * Runs the two network requests behind the cancel screen. Each is subscribed on the io scheduler,
 * observed on the main thread and added to compositeDisposable. Both show loading first and
 * dismiss it whichever way the response goes. A response with success set hands its result to the
 * view, one with success false shows the server message as a toast, and a thrown error is only
 * logged.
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

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

class MedicalCancelPresenter(private val view: MedicalCancelContract.View) : RxjavaPresenter(),MedicalCancelContract.Presenter {

    override fun getMedicalOrderDetails(userId: String, no: String) {
        view.showLoading()
        // jwtToken!! throws before any request is made if no token is stored, after loading has
        // already been shown.
        compositeDisposable.add(Api.getInstance().service
                .getMedicalOrderDetail(userId,no,OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResultBean<MedicalOrderDetailBean>> {
                    view.dismissLoading()
                    if (it.success) {
                        // data is asserted non-null whenever success is true.
                        view.getMedicalOrderDetailsSuccess(it.data!!)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    Logger.e(it.toString())
                }))
    }

    override fun cancelMedicalOrderDetails(map: HashMap<String, String>) {
        view.showLoading()
        // Gson turns the map into a flat JSON object with keys such as orderNo, version,
        // cancelCause and cancelReason, sent as a UTF-8 JSON body.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service
                .cancelMedicalOrder(body,OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResultBean<Any>> {
                    view.dismissLoading()
                    if (it.success) {
                        // The plain loading is replaced with one showing the success text, which
                        // the view dismisses in cancelOrderSuccess after its delay.
                        view.showLoading("取消成功")
                        view.cancelOrderSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer<Throwable> {
                    view.dismissLoading()
                    Logger.e(it.toString())
                }))
    }
}
