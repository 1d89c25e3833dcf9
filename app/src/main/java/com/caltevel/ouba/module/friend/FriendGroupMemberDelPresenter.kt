/*
 * Sends the member-list and delete requests as JSON bodies together with the stored JWT token.
 * Each call runs on the io scheduler, is observed on the main thread and is added to
 * compositeDisposable. A successful response is forwarded to the view, while an unsuccessful one
 * shows the server message as a toast.
 */
package com.caltevel.ouba.module.friend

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

class FriendGroupMemberDelPresenter(private val view: FriendGroupMemberDelContract.View) :
    RxjavaPresenter(), FriendGroupMemberDelContract.Presenter {
    override fun getGroupMemberList(map: HashMap<String, Any>) {
        // This writes into the caller's map, so the key stays in the activity's shared parameters
        // for later list requests.
        map["includeMeStatus"] = "0"
        val body: RequestBody =
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map)
            )
        Logger.i(map.toString())
        // The token is asserted non-null, so a missing token throws before any request is made.
        compositeDisposable.add(
            Api.getInstance().service.getMyFriendGroupMember(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    view.dismissLoading()
                    // On success, data is assumed non-null.
                    if (t.success) {
                        view.getGroupMemberListSuccess(t.data!!)

                    } else {
                        ToastUtils.show(t.message)
                    }
                }, { e ->
                    e.message?.let { Logger.i(it) }
                })
        )
    }


    override fun delMembers(map: Map<String, Any>) {
        // Only the delete request shows the loading indicator. Both of its callbacks dismiss it.
        view.showLoading()
        val body: RequestBody =
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map)
            )
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.delFriendGroupMembers(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    view.dismissLoading()
                    if (t.success) {
                        view.delMembersSuccess()
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    // A request error is both logged and shown as a toast, unlike list errors,
                    // which are only logged.
                    e.message?.let { Logger.i(it) }
                    e.message?.let { ToastUtils.show(it) }
                })
        )
    }


}
