/*
 * Runs one keyword search against five endpoints at once, all sharing one JSON body that holds the
 * key under four names, the first page of size 10, a device id and the userId. Each response is
 * observed on the main thread and tracked in compositeDisposable. Results go to the view tagged 1
 * to 5 by endpoint: mall, route, guide, housekeeping, then aged. The calls finish independently,
 * so a single search can produce up to five view callbacks in any order, mixing searchSuccess and
 * searchDataNull for the same key.
 */
package com.caltevel.ouba.module.home

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class SearchPresenter(private val view: SearchContract.View) : RxjavaPresenter(),
    SearchContract.Presenter {
    override fun search(key: String) {
        // The key is copied to keyword, retireKey, title and searchKey, so the one body fits each
        // endpoint's field name.
        val map = hashMapOf<String, Any?>()
        map["keyword"] = key
        map["retireKey"] = key
        map["title"] = key
        map["searchKey"] = key
        // The page number and page size are sent as JSON strings, not numbers.
        map["current"] = "1"
        map["size"] = "10"
        map["uk"] = StringUtils.getCustomDeviceId()
        if (OuBaApplication.instance.isLogin) {
            map["userId"] = OuBaApplication.instance.tokenInfo.userId
        } else {
            map["userId"] = null
        }
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map)
        );
        // Each of the five requests is subscribed separately with only a success consumer, so one
        // endpoint's result never waits on another.
        compositeDisposable.add(
            Api.getInstance().service.searchMallGoods(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
                    if (it.success) {
                        // If data or the list is null, let skips the block and neither callback
                        // fires for this source. Only an empty, non-null list reaches
                        // searchDataNull.
                        it.data?.goods?.let{
                            if(it.isNotEmpty()){
                                view.searchSuccess(1, key, it)
                            }else{
                                view.searchDataNull(key);
                            }
                        }
                    } else {
                        // When success is false, the message is shown as a toast and the view is
                        // not notified.
                        ToastUtils.show(it.message)
                    }
                })
        )
        compositeDisposable.add(
            Api.getInstance().service.searchRouteGoods(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
                    if (it.success) {
                        it.data?.goodsList?.let{
                            if(it.isNotEmpty()){
                                // The route endpoint's results are tagged 2.
                                view.searchSuccess(2, key, it)
                            }else{
                                view.searchDataNull(key);
                            }
                        }
                    } else {
                        ToastUtils.show(it.message)
                    }
                })
        )
        compositeDisposable.add(
            Api.getInstance().service.searchGuideGoods(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
                    if (it.success) {
                        it.data?.goodsList?.let{
                            if(it.isNotEmpty()){
                                // The guide endpoint's results are tagged 3.
                                view.searchSuccess(3, key, it)
                            }else{
                                view.searchDataNull(key);
                            }
                        }
                    } else {
                        ToastUtils.show(it.message)
                    }
                })
        )
        compositeDisposable.add(
            Api.getInstance().service.searchHousekeepingGoods(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
                    if (it.success) {
                        it.data?.goodsList?.let{
                            if(it.isNotEmpty()){
                                // The housekeeping endpoint's results are tagged 4.
                                view.searchSuccess(4, key, it)
                            }else{
                                view.searchDataNull(key);
                            }
                        }
                    } else {
                        ToastUtils.show(it.message)
                    }
                })
        )
        compositeDisposable.add(
            Api.getInstance().service.searchAgedGoods(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
                    if (it.success) {
                        // The aged endpoint returns its list under baseDtoList instead of
                        // goodsList, and its results are tagged 5.
                        it.data?.baseDtoList?.let{
                            if(it.isNotEmpty()){
                                view.searchSuccess(5, key, it)
                            }else{
                                view.searchDataNull(key);
                            }
                        }
                    } else {
                        ToastUtils.show(it.message)
                    }
                })
        )
    }

}
