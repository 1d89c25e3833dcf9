/*
 * Sends the add-members screen's two requests and routes the results back to its view. Each method
 * shows loading, serializes the map to a JSON body with Gson, logs it, and calls the API with the
 * current JWT token. Results are handled on the main thread. A response whose success flag is true
 * is forwarded to the view; a false flag toasts the server message, and an error logs and toasts
 * its message. Loading is dismissed on every outcome, and each subscription joins the
 * compositeDisposable from RxjavaPresenter.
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

class FamilyGroupMemberAddPresenter(private val view: FamilyGroupMemberAddContract.View) :
    RxjavaPresenter(),
    FamilyGroupMemberAddContract.Presenter {
    override fun getFamilyList(map: Map<String, Any>) {
        view.showLoading()
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.getRelationAddGroup(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        // Loading is dismissed when a response arrives; the error consumer
                        // below dismisses it as well and shows the error.
                        view.dismissLoading()
                        if (it.success)
                            // `data` is forced non-null whenever the flag reports success.
                            view.getFamilyListSuccess(it.data!!)
                        else ToastUtils.show(it.message)
                    } // 成功获取数据的处理函数

                    , Consumer {
                        it.message?.let { it1 -> Logger.i(it1) }
                        view.dismissLoading()
                        // Falls back to the throwable's toString when it carries no message.
                        ToastUtils.show(it.message ?: it.toString())
                    }
                )
        )
    }

    override fun addFamilyToGroup(map: Map<String, Any>) {

        view.showLoading()
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.addRelationToGroup(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        view.dismissLoading()
                        if (it.success)
                        // Only a true success flag finishes the add; otherwise the server message
                        // is shown and the screen stays open.
                        view.addFamilyToGroupSuccess()
                        else ToastUtils.show(it.message)
                    } // 成功获取数据的处理函数

                    , Consumer {
                        it.message?.let { it1 -> Logger.i(it1) }
                        view.dismissLoading()
                        ToastUtils.show(it.message ?: it.toString())
                    }
                )
        )
    }
}
