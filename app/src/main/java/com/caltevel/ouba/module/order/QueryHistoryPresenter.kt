/*
 * Posts a refund's negotiation-history query and reports the records back to the history screen.
 * The view's parameter map becomes a JSON body, sent with the current user's JWT token. The call
 * runs on the IO scheduler, its result is handled on the main thread, and its disposable goes into
 * the inherited compositeDisposable. A successful result hands the records to the view, a failed
 * one shows its message, and an error is only logged.
 */
package com.caltevel.ouba.module.order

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

class QueryHistoryPresenter(private val view: QueryHistoryContract.View):RxjavaPresenter(),QueryHistoryContract.Presenter {
    override fun getQueryHistory(map: MutableMap<String, String>) {
        // The map is sent as a JSON body, not as query parameters.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.getQueryRefund(
                body,
                OuBaApplication.instance.tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (result.success) {
                        // A null data or records value reaches the view as null and is passed on
                        // to setNewData.
                        view.getQueryHistorySuccess(result.data?.records)
                    } else {
                        // On failure the view is not notified, so the list keeps its previous
                        // contents.
                        ToastUtils.show(result.message)
                    }
                }, Consumer { throwable ->
                    Logger.e(throwable.toString())
                })
        )
    }

}
