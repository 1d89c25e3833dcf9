/*
 * Fetches a relation cart's groups by id and posts a map to add items to the user's cart, with
 * both requests sending the stored JWT token. Each call shows loading, runs the request on the io
 * scheduler and handles the result on the main thread. It dismisses loading whether the request
 * succeeds or fails. A response whose success flag is set goes to the matching view callback;
 * otherwise the server message is toasted. Request errors are only logged, and the view gets no
 * failure callback.
 */
package com.caltevel.ouba.module.family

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

class FamilyRelationCartPresenter(private val view: FamilyRelationCartContract.View) :
    RxjavaPresenter(), FamilyRelationCartContract.Presenter {
    override fun getRelationCart(id: String) {
        view.showLoading()
        // The subscription is kept in compositeDisposable, inherited from RxjavaPresenter,
        // alongside the presenter's other requests.
        compositeDisposable.add(
            Api.instance.service.getRelationCart(
                id,
                OuBaApplication.instance.tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        // A successful response is expected to carry data, and only its cartGroups
                        // reach the view.
                        view.getRelationCartSuccess(bean.data!!.cartGroups)
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    Logger.e(e, "getRelationCart failed")
                })
        )
    }

    override fun addToMyCart(map: HashMap<String, Any>) {
        view.showLoading()
        // Gson serializes the whole map as the JSON request body, so every key and value in it is
        // sent as-is.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.instance.service.addToMyCart(
                body,
                OuBaApplication.instance.tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    view.dismissLoading()
                    if (bean.success) {
                        view.addToMyCartSuccess()
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    Logger.e(e, "addToMyCart failed")
                })
        )
    }
}
