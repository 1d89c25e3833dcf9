/*
 * Sends the list and delete requests as JSON bodies, each with the stored JWT token. Replies are
 * handled on the main thread, where the presenter drives the loading indicator and calls back into
 * the view. List requests replace each other, while a delete request runs on its own.
 */
package com.caltevel.ouba.module.family

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.TbFamilyUser
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class FamilyGroupMemberDelPresenter(private val view: FamilyGroupMemberDelContract.View) :
    RxjavaPresenter(),
    FamilyGroupMemberDelContract.Presenter {

    // The list request still waiting for its answer. A newer one cancels it, so an older page or
    // search can't land after it and be read against the newer page number.
    private var listRequest: Disposable? = null

    /**
     * This writes "includeMeStatus" into the caller's map, so the value stays in the activity's
     * shared map for later pages too.
     */
    override fun getGroupMemberList(map: HashMap<String,Any>) {
        view.showLoading()
        map["includeMeStatus"] = "0"
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        // Dropping the pending list request means only the newest page or search reaches the view.
        // The disposed entry still sits in compositeDisposable.
        listRequest?.dispose()
        compositeDisposable.add(
            Api.getInstance().service.getMyGroupMember(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bean: ResultBean<ListBean<TbFamilyUser>> ->
                        view.dismissLoading()
                        // A reply with success false only shows the server message.
                        // getGroupMemberListFail is reached only from the error branch, so in that
                        // case the refresh spinner and page number are not reset.
                        if (bean.success) {
                            view.getGroupMemberListSuccess(bean.data!!)
                        } else ToastUtils.show(bean.message)
                    },
                    { e ->
                        view.dismissLoading()
                        view.getGroupMemberListFail()
                        e.message?.let {
                            Logger.i(it)
                            ToastUtils.show(it)
                        }
                    }).also { listRequest = it }
        )
    }

    /**
     * The delete request is not stored in listRequest, so a later list request cannot cancel it.
     */
    override fun delMembers(map: Map<String,Any>) {
        view.showLoading()
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.delGroupMembers(
                body,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bean: ResultBean<ListBean<TbFamilyUser>> ->
                        view.dismissLoading()
                        if (bean.success) {
                            view.delMembersSuccess()
                        } else ToastUtils.show(bean.message)
                    },
                    { e ->
                        view.dismissLoading()
                        // On a network error, the activity stays open and keeps its selection, so
                        // the user can confirm again.
                        e.message?.let {
                            Logger.i(it)
                            ToastUtils.show(it)
                        }
                    })
        )
    }
}
