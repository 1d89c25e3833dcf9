/*
 * Builds a JSON request from the caller's map, adds the user id and location codes read from
 * SPUtil storage, and sends it to one of four home-page endpoints chosen by the type string. The
 * stored entries "realLocation" and "location" are read in that order, so any key both of them
 * write ends up with the "location" value. Each request runs on the io scheduler, is observed on
 * the main thread and is held in compositeDisposable. Success and failure both dismiss the loading
 * view; only a response with success set reaches getDataSuccess, with the total and that
 * endpoint's list field.
 */
package com.caltevel.ouba.module.home

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.CityBean
import com.caltevel.ouba.data.TokenInfo
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.SPUtil
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class HotGoodsListPresenter(private val view: HotGoodsListContract.View) : RxjavaPresenter(),
    HotGoodsListContract.Presenter {

    /**
     * The map is changed in place, so the caller's map keeps every added key afterwards. A type
     * that matches none of the four when branches still builds the body, but no request is sent.
     */
    override fun getData(type: String?, map: HashMap<String, Any?>) {
        if (OuBaApplication.instance.isLogin) {
            map["userId"] = OuBaApplication.instance.tokenInfo.userId
        } else {
            // An explicit null replaces any userId left over in a reused map.
            map["userId"] = null
        }
        // The entry is read again and cast to CityBean only when it is not a TokenInfo.
        if (SPUtil.getObject("Ouba_token", "realLocation") !is TokenInfo) {
            val bean = SPUtil.getObject("Ouba_token", "realLocation") as CityBean
            map["latitude"] = bean.latitude
            map["longitude"] = bean.longitude
            // Both types get the selfLocate codes. The housekeeping type also gets provinceCode,
            // cityCode and CountyCode, and the aged-care type gets locateCityCode and
            // locateCountyCode.
            if (type == "放心家政" || type == "康养服务") {
                map["selfLocateProvinceCode"] = bean.provinceCode
                map["selfLocateCityCode"] = bean.cityCode
                map["selfLocateCountyCode"] = bean.countyCode
                if (type == "放心家政") {
                    map["provinceCode"] = bean.provinceCode
                    map["cityCode"] = bean.cityCode
                    map["CountyCode"] = bean.countyCode
                } else {
                    map["locateCityCode"] = bean.cityCode
                    map["locateCountyCode"] = bean.countyCode
                }
            }
            if (type == "精品旅游") {
                map["depCityCode"] = bean.cityCode
            }
        }
        // Runs after the realLocation block, so its writes win. For example, provinceCode for the
        // housekeeping type and depCityCode for the travel type end up from "location". Every type
        // other than housekeeping, including travel and goods, gets locateCityCode and
        // locateCountyCode here.
        if (SPUtil.getObject("Ouba_token", "location") !is TokenInfo) {
            val bean = SPUtil.getObject("Ouba_token", "location") as CityBean
            if (type == "放心家政") {
                map["provinceCode"] = bean.provinceCode
                map["cityCode"] = bean.cityCode
            } else {
                map["locateCityCode"] = bean.cityCode
                map["locateCountyCode"] = bean.countyCode
            }

            if (type == "精品旅游") {
                map["depCityCode"] = bean.cityCode
            }
        }
        Logger.i("map=" + map.toString())
        // The body is serialized once, after all keys are set, so whichever endpoint runs sends
        // the same payload.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map)
        );
        when (type) {
            "好货特卖" -> {
                compositeDisposable.add(Api.getInstance().service.homeHotGoods(body)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it ->
                        view.dismissLoading()
                        if (it.success) {
                            // The list field differs per endpoint: goods here, baseDtoList for
                            // aged care, goodsList for housekeeping and travel.
                            view.getDataSuccess(it.data!!.total, it.data!!.goods)
                        }
                    }, {
                        view.dismissLoading()
                    }))
            }
            "康养服务" -> {
                compositeDisposable.add(Api.getInstance().service.homeHotAged(body)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it ->
                        view.dismissLoading()
                        if (it.success) {
                            view.getDataSuccess(it.data!!.total, it.data!!.baseDtoList)
                        }
                    }, {
                        view.dismissLoading()
                    }))
            }
            "放心家政" -> {
                compositeDisposable.add(Api.getInstance().service.homeHotHousekeeping(body)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it ->
                        view.dismissLoading()
                        if (it.success) {
                            view.getDataSuccess(it.data!!.total, it.data!!.goodsList)
                        }
                    }, {
                        view.dismissLoading()
                    }))
            }
            "精品旅游" -> {
                compositeDisposable.add(Api.getInstance().service.homeHotTravel(body)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it ->
                        view.dismissLoading()
                        if (it.success) {
                            view.getDataSuccess(it.data!!.total, it.data!!.goodsList)
                        }
                    }, {
                        view.dismissLoading()
                    }))
            }
        }
    }
}
