/*
 * Backs the relation group screen by fetching a group's member list, adding a relation to a group
 * and creating a group with a relation, each through one call on the shared Api service. Every
 * request carries the current JWT token, runs on the io scheduler and reports back on the main
 * thread, where loading is dismissed after both success and error. listRequest keeps only one list
 * request alive, and every subscription is added to compositeDisposable. Only the list path tells
 * the view about errors, through getRelationGroupFail.
 */
package com.caltevel.ouba.module.family

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * describe: Presenter 亲友关系列表
 */
class FamilyRelationGroupPresenter(private val view: FamilyRelationGroupContract.View) : RxjavaPresenter(), FamilyRelationGroupContract.Presenter {

    // The list request still waiting for its answer. A newer one cancels it, so an older page or
    // search can't land after it and be read against the newer page number.
    private var listRequest: Disposable? = null

    /**
     * Gson turns the query map into a JSON object body, so a map holding "a" to 1 is sent as
     * {"a":1}; jwtToken must be set or the !! throws.
     */
    override fun getRelationGroup(map: Map<String, Any>) {
        view.showLoading()
        val json = Gson().toJson(map)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        Logger.i(map.toString())
        // Disposing the older request also drops its callbacks, including its dismissLoading, so
        // the indicator shown here is closed only by the new request's outcome.
        listRequest?.dispose()
        compositeDisposable.add(
            Api.getInstance().service.getRelationGroup(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t: ResultBean<ListBean<FamilyMemberBean>> ->
                    view.dismissLoading()
                    // A server-side failure shows the message but does not call
                    // getRelationGroupFail, so the view hears of failure only on a transport
                    // error.
                    if (t.success) {
                        view.getRelationGroupSuccess(t.data!!)
                    } else {
                        ToastUtils.show(t.message)
                    }
                }, Consumer { throwable: Throwable ->
                    view.dismissLoading()
                    view.getRelationGroupFail()
                    throwable.message?.let {
                        Logger.i(it)
                        ToastUtils.show(it)
                    }
                }).also { listRequest = it }
        )
    }

    override fun addRelationGroup(groupId: String, relId: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.addRelationGroup(groupId, relId, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (it.success) {
                        view.addRelationGroupSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, {
                    view.dismissLoading()
                    // With a null message nothing is logged or shown, and the view gets no failure
                    // callback here or in creatGroupWith.
                    it.message?.let { it1 ->
                        Logger.i(it1)
                        ToastUtils.show(it1)
                    }
                })
        )
    }

    override fun creatGroupWith(relId: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.creatGroupWith(relId, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (it.success) {
                        view.creatGroupWithSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, {
                    view.dismissLoading()
                    it.message?.let { it1 ->
                        Logger.i(it1)
                        ToastUtils.show(it1)
                    }
                })
        )
    }

}
