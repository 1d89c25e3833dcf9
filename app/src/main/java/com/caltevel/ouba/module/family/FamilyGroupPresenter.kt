/*
 * Drives the family group screen: it fetches the user's group and then the first page of its
 * members, and it sends leave-group and rename requests, each authenticated with the stored JWT.
 * Requests run on an IO thread and their results arrive on the main thread, and every subscription
 * is added to compositeDisposable. A success calls the view's matching callback, a failed response
 * shows its message as a toast, and a thrown error is logged.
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
import java.util.HashMap

class FamilyGroupPresenter(private val view: FamilyGroupContact.View) : RxjavaPresenter(), FamilyGroupContact.Presenter {
    override fun getMyGroup() {
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service.getMyGroup(OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer{bean ->
                view.dismissLoading()
                // On success the member list is requested before the view gets the group. Because
                // both results are delivered on the main thread, getMyGroupSuccess still runs
                // before getMyGroupMemberSuccess.
                if(bean.success){
                    getMyGroupMember()
                    view.getMyGroupSuccess(bean.data)
                }else ToastUtils.show(bean.message)

            }, Consumer{
                    // On error, this consumer dismisses the loading state and logs the message.
                    view.dismissLoading()
                    it.message?.let {
                            it1 -> Logger.i(it1) }
            }))
    }

    override fun getMyGroupMember() {
        // The paging is fixed here: Gson turns this map into a JSON object with current "1" and
        // size "20" as strings, so only page 1 with size 20 is requested. In
        // FamilyGroupMemberPresenter the caller supplies this map instead.
        val map= HashMap<String,String>()
        map["current"]="1"
        map["size"]="20"
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // When called from getMyGroup, this shows loading a second time, right after the group
        // request's own dismissLoading.
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service.getMyGroupMember(body,
            OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                view.dismissLoading()
                if(it.success) {
                    view.getMyGroupMemberSuccess(it.data)
                }else ToastUtils.show(it.message)
            }, Consumer {
                view.dismissLoading()
                it.message?.let { it1 -> Logger.i(it1) }
            }))
    }

    /**
     * The request carries only the JWT token, with no body.
     */
    override fun leaveGroup() {
        compositeDisposable.add(Api.getInstance().service.leaveGroup(OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                view.dismissLoading()
                if(it.success) view.leaveGroupSuccess()
                else ToastUtils.show(it.message)
            }, Consumer {
                it.message?.let { it1 -> Logger.i(it1) }
            }))
    }

    /**
     * The caller's map is sent unchanged as the JSON body.
     */
    override fun editMyName(map: Map<String, String>) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

        compositeDisposable.add(Api.getInstance().service.editMyGroupName(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                view.dismissLoading()
                if(it.success) view.editNameSuccess()
                else ToastUtils.show(it.message)
            }, Consumer {
                it.message?.let { it1 -> Logger.i(it1) }
            }))
    }

    override fun editGroupName(map: Map<String, String>) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

        compositeDisposable.add(Api.getInstance().service.editGroupName(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                view.dismissLoading()
                // This reports through the same editNameSuccess callback as editMyName, so the
                // callback alone does not tell the view which name changed.
                if(it.success) view.editNameSuccess()
                else ToastUtils.show(it.message)
            }, Consumer {
                it.message?.let { it1 -> Logger.i(it1) }
            }))
    }
}
