/*
 * Looks up cities for a city picker through the shared Api service and hands the results to the
 * CitySelectedContract view. Each method builds its request, runs it on the IO scheduler and
 * observes it on the main thread. The subscription is added to the compositeDisposable inherited
 * from RxjavaPresenter, so it is released together with the others. A response with bean.success
 * goes to the matching view callback, and any other response shows bean.message as a toast.
 */
package com.caltevel.ouba.module.home

import com.google.gson.Gson
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.data.remote.NetException
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class CitySelectedPresenter(private val view: CitySelectedContract.View) : RxjavaPresenter(), CitySelectedContract.Presenter {

    /**
     * Sends the search key with fixed "current" "1" and "size" "20" values, all as strings, which
     * Gson serializes into a JSON request body.
     */
    override fun searchCity(key: String) {
        val map = HashMap<String, Any>()
        map["key"] = key
        map["current"] = "1"
        map["size"] = "20"
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        compositeDisposable.add(Api.getInstance().service.getProvinceCityByKey(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { bean ->
                if (bean.success)
                    // If data or records is absent, the safe calls pass null to the view;
                    // otherwise the view gets a mutable copy of the records list.
                    view.searchCitySuccess(bean.data?.records?.toMutableList())
                else
                    ToastUtils.show(bean.message)
            }))
    }

    override fun getLocationCode(code: String) {
        compositeDisposable.add(Api.getInstance().service.getCityCode(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { bean ->
                if (bean.success)
                    view.getLocationCodeSuccess(bean.data!!)
                else
                    ToastUtils.show(bean.message)
            }, NetException(Consumer { it: Throwable -> })))
    }

    override fun getAllCity() {
        // The loading indicator is shown before subscribing. The success consumer dismisses it
        // before checking bean.success, so it closes for both successful and unsuccessful
        // responses.
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service.getAllProvinceCityArea()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { bean ->
                view.dismissLoading()
                // Transport errors go through the NetException wrapper instead, which makes
                // mBaseView show its error view and the throwable's message.
                if (bean.success)
                    view.getAllCitySuccess(bean.data!!)
                else
                    ToastUtils.show(bean.message)
            }, NetException(Consumer { it: Throwable ->
                        mBaseView.showErrorView()
                        mBaseView.showToastMessage(it.message) })))
    }


}
