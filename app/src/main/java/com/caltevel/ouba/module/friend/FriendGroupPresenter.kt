/*
 * Drives the friend-group screen by sending group requests to the remote Api service and passing
 * the results to a FriendGroupContact.View. Each method attaches the stored JWT token, runs the
 * call on the IO scheduler, switches back to the Android main thread, and adds the subscription to
 * the compositeDisposable inherited from RxjavaPresenter. The response's success flag chooses
 * between a view callback and a toast of the server message, while stream errors are only logged.
 * Loading a group also starts loading its members, so the view gets the group first and then, when
 * the second response arrives, its member list.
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

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The view is the only output: each result or message goes to it or to ToastUtils, and the
 * presenter stores no response data.
 */
class FriendGroupPresenter constructor(private val view: FriendGroupContact.View) : RxjavaPresenter(),
    FriendGroupContact.Presenter {

    override fun getMyGroup(id: String) {
        view.showLoading()
        // The jwtToken!! throws a NullPointerException before any request is made if no token is
        // stored, so a token must be set before calling; the same holds for every method here.
        compositeDisposable.add(
            Api.getInstance().service
                .getMyFriendGroup(id,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bean ->
                        view.dismissLoading()
                        if (bean.getSuccess()) {
                            // The member request starts before the group data reaches the view but
                            // runs on its own, so its result arrives after getMyGroupSuccess and
                            // it shows the loading indicator a second time.
                            getMyGroupMember(id)
                            view.getMyGroupSuccess(bean.getData())
                        }else{
                            // A failed response only shows the server message. An error in the
                            // stream is logged and only clears the loading indicator.
                            ToastUtils.show(bean.getMessage())
                        }
                    },
                    { e ->
                        view.dismissLoading()
                        e.message?.let {
                            Logger.i(it)
                        }
                    }
                )
        )
    }

    override fun getMyGroupMember(id: String) {
        // Always asks for the first page of 20 members, with every value sent as a string; for id
        // "42" the body holds the keys current "1", size "20" and groupId "42", in whatever order
        // HashMap gives them.
        val requestMap = HashMap<String, String>()
        requestMap["current"] = "1"
        requestMap["size"] = "20"
        requestMap["groupId"] = id

        // The paging map travels as a JSON request body with a UTF-8 content type rather than as
        // separate arguments to the service method.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(requestMap)
        )
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service
                .getMyFriendGroupMember(body,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bean ->
                        view.dismissLoading()
                        if (bean.getSuccess()) {
                            view.getMyGroupMemberSuccess(bean.getData())
                        }else{
                            ToastUtils.show(bean.getMessage())
                        }
                    },
                    { e ->
                        view.dismissLoading()
                        e.message?.let {
                            Logger.i(it)
                        }
                    }
                )
        )
    }

    /**
     * Unlike the two loading methods, this does not call showLoading, and on success the view is
     * only told that leaving worked, with no data passed.
     */
    override fun leaveGroup(id: String) {

        compositeDisposable.add(
            Api.getInstance().service
                .leaveFriendGroup(
                    id,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!,
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bean ->
                        view.dismissLoading()
                        if (bean.getSuccess()) {
                            view.leaveGroupSuccess()
                        }else{
                            ToastUtils.show(bean.getMessage())
                        }
                    },
                    { e ->
                        e.message?.let {
                            Logger.i(it)
                        }
                    }
                )
        )
    }

    override fun editMyName(map: Map<String, String>) {
        // The caller's map is serialised unchanged, so key names and values are set entirely by
        // the caller; editGroupName does the same for its own endpoint.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        compositeDisposable.add(
            Api.getInstance().service
                .editMyGroupName(body,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bean ->
                        view.dismissLoading()
                        if (bean.getSuccess()) {
                            // Both name edits report through the same editNameSuccess callback, so
                            // the view cannot tell from the callback which name changed.
                            view.editNameSuccess()
                        }else{
                            ToastUtils.show(bean.getMessage())
                        }
                    },
                    { e ->
                        e.message?.let {
                            Logger.i(it)
                        }
                    }
                )
        )
    }

    override fun editGroupName(map: Map<String, String>) {
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        compositeDisposable.add(
            Api.getInstance().service
                .editGroupName(body,
                    OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bean ->
                        view.dismissLoading()
                        if (bean.getSuccess()) {
                            view.editNameSuccess()
                        }else{
                            ToastUtils.show(bean.getMessage())
                        }
                    },
                    { e ->
                        e.message?.let {
                            Logger.i(it)
                        }
                    }
                )
        )
    }
}
