/*
 * Posts a family-moments query built from the given map and passes a successful result to the
 * view. The map is serialized to JSON as the request body, and the call runs on the IO scheduler
 * with results delivered on the main thread. Its subscription goes into compositeDisposable, which
 * the presenter shares with its base class.
 */
package com.caltevel.ouba.module.family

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

class FamilyMomentsPresenter(private val view: FamilyMomentsContract.View) : RxjavaPresenter(), FamilyMomentsContract.Presenter {

    override fun getFamilyMoments(map: Map<String, Any>) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service
                .getFamilyMoments(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.success) {
                        view.getFamilyMomentsSuccess(it.data!!)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer {
                    it.message?.let { it1 -> Logger.i(it1) }
                }))
    }
}
