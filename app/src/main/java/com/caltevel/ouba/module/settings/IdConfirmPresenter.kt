/*
 * Sends identity verification fields as a Gson-serialized JSON body, either to create a record
 * (submit) or to change one (edit). Both paths show loading, run on the io scheduler and dismiss
 * loading on the main thread. Both hand the returned IDCertification to the same submitSuccess
 * callback, and failures become toasts. Subscriptions are kept in the inherited
 * compositeDisposable.
 */
package com.caltevel.ouba.module.settings

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.IDCertification
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class IdConfirmPresenter(private val view: IdConfirmContract.View) : RxjavaPresenter(),
    IdConfirmContract.Presenter {

    override fun submit(map: Map<String, Any>){
        view.showLoading()
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        // The !! on jwtToken throws before the request is made if no token is stored.
        val disposable = Api.getInstance().service
            .submitIDCertification(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ResultBean<IDCertification>> { resultBean ->
                view.dismissLoading()
                // On success, data is asserted non-null; otherwise the server message is toasted
                // and the view gets no callback.
                if (resultBean.success) {
                    view.submitSuccess(resultBean.data!!)
                } else {
                    ToastUtils.show(resultBean.message)
                }
            }, Consumer {
                view.dismissLoading()
                // An error without a message falls back to the throwable's toString, so the toast
                // still has text.
                ToastUtils.show(it.message ?: it.toString())
            })
        compositeDisposable.add(disposable)
    }

    /**
     * This follows the same flow as submit, except that the body goes to editIDCertification; the
     * reply still reaches the view through submitSuccess.
     */
    override fun edit(map: Map<String, Any>) {
        view.showLoading()
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        val disposable = Api.getInstance().service
            .editIDCertification(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ResultBean<IDCertification>> { resultBean ->
                view.dismissLoading()
                if (resultBean.success) {
                    view.submitSuccess(resultBean.data!!)
                } else {
                    ToastUtils.show(resultBean.message)
                }
            }, Consumer {
                view.dismissLoading()
                ToastUtils.show(it.message ?: it.toString())
            })
        compositeDisposable.add(disposable)
    }
}
