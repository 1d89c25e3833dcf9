/*
 * Drives the detail page for another user, who may be a relation or a friend, by syncing, loading,
 * deleting and editing that record through the shared Api service. Each call sends the current JWT
 * token, runs on the io scheduler and answers on the main thread. Apart from sync, each call shows
 * loading first and dismisses it on both outcomes. It hands success to the view, toasts the server
 * message when success is false, and on error logs the throwable and toasts its text. The relation
 * and friend variants of delete and edit hit different endpoints but report to the same view
 * callback.
 */
package com.caltevel.ouba.module.family

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.FamilyMemberDetailBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * describe:亲友个人信息页面
 */
class OtherUserDetailPresenter(private val view: OtherUserDetailContract.View) : RxjavaPresenter(),
    OtherUserDetailContract.Presenter {

    /**
     * Fire-and-forget: no loading is shown, both result and error are ignored, and the Disposable
     * is not added to compositeDisposable; the lint suppression covers that unused return value.
     */
    @SuppressLint("CheckResult")
    override fun sync(id: String) {

        Api.getInstance().service.syncUser(id, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {})
    }

    override fun getUserDetail(id: String) {
        view.showLoading()
        // On error the loading indicator is dismissed, and the error is logged and shown.
        compositeDisposable.add(
            Api.getInstance().service.getUserDetail(id, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t: ResultBean<FamilyMemberDetailBean> ->
                    view.dismissLoading()
                    if (t.success) {
                        // A successful answer must carry data; a null would throw at !!.
                        view.getUserDetailSuccess(t.data!!)
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, Consumer { throwable: Throwable ->
                    view.dismissLoading()
                    Logger.e(throwable, "getUserDetail failed")
                    ToastUtils.show(throwable.message ?: throwable.toString())
                })
        )
    }

    /**
     * Deletes through delMyFamily, while delFriend below uses the delFriend endpoint; id and
     * version are passed through unchanged.
     */
    override fun delRelation(id: String, version: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.delMyFamily(id, version, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        // Both delete paths end here, so the view can't tell from this callback
                        // which kind of record was removed.
                        view.delSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer { throwable: Throwable ->
                    view.dismissLoading()
                    Logger.e(throwable, "delRelation failed")
                    // Falling back to toString means a toast appears even when the throwable has
                    // no message.
                    ToastUtils.show(throwable.message ?: throwable.toString())
                })
        )
    }

    override fun delFriend(id: String, version: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.delFriend(id, version, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        view.delSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer { throwable: Throwable ->
                    view.dismissLoading()
                    Logger.e(throwable, "delFriend failed")
                    ToastUtils.show(throwable.message ?: throwable.toString())
                })
        )
    }

    /**
     * The map becomes a JSON object with string values, so "k" to "v" is sent as {"k":"v"}.
     */
    override fun editRelationDetail(map: Map<String, String>) {
        view.showLoading()
        val json = Gson().toJson(map)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.editRelation(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        view.editDetailSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer { throwable: Throwable ->
                    view.dismissLoading()
                    Logger.e(throwable, "editRelationDetail failed")
                    ToastUtils.show(throwable.message ?: throwable.toString())
                })
        )
    }

    /**
     * Builds the same body as editRelationDetail but sends it to editFriend; both edits report
     * through editDetailSuccess.
     */
    override fun editFriendDetail(map: Map<String, String>) {
        view.showLoading()
        val json = Gson().toJson(map)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.editFriend(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        view.editDetailSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer { throwable: Throwable ->
                    view.dismissLoading()
                    Logger.e(throwable, "editFriendDetail failed")
                    ToastUtils.show(throwable.message ?: throwable.toString())
                })
        )
    }


}
