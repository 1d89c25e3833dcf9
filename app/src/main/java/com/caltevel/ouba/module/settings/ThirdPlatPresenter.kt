/*
 * Posts bind requests for third-party accounts and reports the outcome to the view. bindThirdPlat
 * turns the map into a JSON body, sends it with the stored jwt token on an IO thread, and handles
 * the reply on the main thread by calling bindThirdPlatSuccess.
 */
package com.caltevel.ouba.module.settings

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class ThirdPlatPresenter(private val view: ThirdPlatContract.View): RxjavaPresenter(), ThirdPlatContract.Presenter {

    override fun unbindingThirdPlat(map: Map<String,String>) {
    }

    override fun bindThirdPlat(map: Map<String,String>) {

        // The map becomes a flat JSON object, for example
        // {"openId":"x","openIdType":"1","clientType":"CA"}.
        val json = Gson().toJson(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json)

        // Both subscribe callbacks dismiss this loading indicator.
        view.showLoading()

        // The subscription is added to compositeDisposable so it ends with the presenter.
        compositeDisposable.add(Api.getInstance().service
            .bindingOpenId(requestBody,OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Loading is dismissed before the view is told the outcome.
                view.dismissLoading()
                if (it.success){
                    view.bindThirdPlatSuccess(true)
                }else{
                    // A server-side failure reports false, so the view clears its pending open
                    // ids.
                    view.bindThirdPlatSuccess(false)
                    ToastUtils.show(it.message)
                }
            }, Consumer {
                // On a transport error bindThirdPlatSuccess is not called, so the view's stored
                // ids and row clickability stay as they were.
                view.dismissLoading()
                // Falls back to toString when the throwable has no message.
                ToastUtils.show(it.message ?: it.toString())
            }))
    }
}
