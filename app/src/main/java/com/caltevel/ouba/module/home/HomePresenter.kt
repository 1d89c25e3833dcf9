/*
 * Loads home-screen data: banners, hot stores, a city record for a location code, and an activity
 * list. Each comes from one Rx call on the IO scheduler, observed on the main thread and tracked
 * in the inherited compositeDisposable. Successful responses go to the HomeContract view, and
 * unsuccessful ones show bean.message as a toast. Transport errors, wrapped by NetException, make
 * mBaseView show its error view and the throwable's message. The four methods share no state and
 * can be called in any order.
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

class HomePresenter(private val view: HomeContract.View) : RxjavaPresenter(), HomeContract.Presenter {

    override fun getBanner() {
        compositeDisposable.add(Api.getInstance().service.getBanner("0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { bean ->
                if (bean.success)
                    view.getBannerSuccess(bean.data)
                else
                    ToastUtils.show(bean.message)
            }, NetException(Consumer { it: Throwable ->
                mBaseView.showErrorView()
                mBaseView.showToastMessage(it.message) })))
    }

    override fun getHotStore() {
        compositeDisposable.add(Api.getInstance().service.getHotStore()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { bean ->
                if (bean.success) {
                    val data = bean.data
                    // Hot stores reach the view only when the list has more than three entries.
                    // With null data or a list of 3 or fewer, the call ends silently with no
                    // callback and no toast. For example, a list of 3 shows nothing, while a list
                    // of 4 passes all 4 to the view.
                    if (data != null && data.size > 3)
                        view.getHotStoreSuccess(data)
                }
                else
                    ToastUtils.show(bean.message)
            }, NetException(Consumer { it: Throwable ->
                mBaseView.showErrorView()
                mBaseView.showToastMessage(it.message) })))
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
            }, NetException(Consumer { it: Throwable ->
                mBaseView.showErrorView()
                mBaseView.showToastMessage(it.message) })))
    }

    override fun getActivityList() {
        // The request body is JSON carrying only "size" set to the string "10".
        val map = HashMap<String, Any>()
        map["size"] = "10"
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        compositeDisposable.add(Api.getInstance().service.getNoticeList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { bean ->
                if (bean.success)
                    // Only activityDtoList is forwarded from the response data. It may be null,
                    // which matches the nullable parameter of getActivityListSuccess.
                    view.getActivityListSuccess(bean.data!!.activityDtoList)
                else
                    ToastUtils.show(bean.message)
            }, NetException(Consumer { it: Throwable ->
                mBaseView.showErrorView()
                mBaseView.showToastMessage(it.message) })))
    }




}
