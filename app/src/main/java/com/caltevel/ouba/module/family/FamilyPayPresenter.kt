/*
 * Sends the family-pay requests for FamilyPayActivity and passes the results back to its view.
 * Each method shows loading, calls the shared API service with the stored JWT token, runs the
 * request on the IO scheduler and handles the result on the main thread. Loading is dismissed
 * before the success flag is checked. A successful response goes to one view callback, and a
 * failed one shows the server's message as a toast. Every subscription is added to
 * compositeDisposable, which comes from RxjavaPresenter.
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

/**
 * The view is held for the presenter's whole life, and it is called only from main-thread
 * observers.
 */
class FamilyPayPresenter(private val view: FamilyPayContract.View) : RxjavaPresenter(), FamilyPayContract.Presenter {

    override fun getFamilyList(map: Map<String, String>) {
        view.showLoading()
        // For example, the activity's map becomes a JSON object with keys current and status.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        compositeDisposable.add(Api.getInstance().service
                .getMyFamily(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        view.getFamilyListSuccess(it.data!!)
                    } else {
                        // getFamilyListSuccess is not called here, so the adapter keeps the rows
                        // it already had.
                        ToastUtils.show(it.message)
                    }
                }, Consumer {
                    // Errors are logged and the loading is dismissed.
                    view.dismissLoading()
                    // An error with a null message dismisses loading and logs nothing.
                    it.message?.let { it1 -> Logger.i(it1) }
                }))
    }

    /**
     * Sends only the token, and the view turns the response into a Boolean.
     */
    override fun getMyFamilyPay() {
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service
                .getMyFamilyPay(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        // Only an exact "0" counts as off. Null data, a missing payStatus or any
                        // other value gives true, because a null receiver's equals("0") is false.
                        if (it.data?.payStatus.equals("0")) {
                            view.getMyFamilyPaySuccess(false)
                        } else {
                            view.getMyFamilyPaySuccess(true)
                        }
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer {
                    view.dismissLoading()
                    it.message?.let { it1 -> Logger.i(it1) }
                }))
    }

    /**
     * payStatus is sent unchanged. For example, a switch turned on sends "1", and success then
     * calls editMyFamilyPaySuccess(true). Any value other than "1" gives false.
     */
    override fun editMyFamilyPay(payStatus: String) {
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service
                .editMyFamilyPay(payStatus, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        // The view takes the state this request asked for.
                        view.editMyFamilyPaySuccess(payStatus == "1")
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer {
                    view.dismissLoading()
                    it.message?.let { it1 -> Logger.i(it1) }
                }))
    }

    /**
     * Works like getFamilyList but calls editRelation. Its success carries no data to the view,
     * only the editRelationDetailSuccess callback.
     */
    override fun editRelationPay(map: Map<String, String>) {
        view.showLoading()
        // The map is logged before it is sent, so its fields end up in the log.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service
                .editRelation(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        view.editRelationDetailSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer {
                    view.dismissLoading()
                    it.message?.let { it1 -> Logger.i(it1) }
                }))
    }
}
