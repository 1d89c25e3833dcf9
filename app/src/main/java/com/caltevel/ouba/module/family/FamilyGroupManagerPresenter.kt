/*
 * Sends the member-list and role-change requests for the member-admin screen and reports each
 * answer to the view. Each call shows loading, turns the given map into a JSON body, adds the auth
 * token and runs on the io scheduler, delivering results on the Android main thread. Both
 * subscriptions go into compositeDisposable, and list requests are also held in listRequest so
 * that a new one cancels the previous one.
 */
package com.caltevel.ouba.module.family

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class FamilyGroupManagerPresenter(private val view: FamilyGroupManagerContract.View) : RxjavaPresenter(),
    FamilyGroupManagerContract.Presenter {
    // The list request still waiting for its answer. A newer one cancels it, so an older page or
    // search can't land after it and be read against the newer page number.
    private var listRequest: Disposable? = null

    override fun getGroupMemberList(map: HashMap<String, Any>) {
        view.showLoading()
        // Gson serializes every map entry as a JSON field, so the page and search key travel
        // together in one body.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        listRequest?.dispose()
        compositeDisposable.add(
            Api.getInstance().service.getMyGroupMember(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bean ->
                        view.dismissLoading()
                        // A non-success answer only shows the server message; neither view
                        // callback runs.
                        if (bean.success) {
                            view.getGroupMemberListSuccess(bean.data!!)
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    },
                    { e ->
                        view.dismissLoading()
                        // Stream errors reach here, letting the view end a refresh and step its
                        // page back.
                        view.getGroupMemberListFail()
                        e.message?.let { Logger.i(it) }
                    }).also { listRequest = it }
        )
    }

    override fun setManager(map: Map<String, Any>) {
        view.showLoading()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.setGroupManager(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bean ->
                        view.dismissLoading()
                        // The flag goes straight to the view, which reloads on true and shows a
                        // dialog on false.
                        view.setManagerSuccess(bean.success)
                    },
                    { e ->
                        view.dismissLoading()
                        // Errors don't reach the view; only a toast appears, with the message or,
                        // when that is null, the exception text.
                        ToastUtils.show(e.message ?: e.toString())
                        e.message?.let { Logger.i(it) }
                    })
        )
    }

}
