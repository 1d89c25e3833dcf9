/*
 * Loads seven kinds of paged follow lists for one screen and hands each page to the same view.
 * Every loader turns the page number and optional user id into a JSON body and posts it, with the
 * stored jwt token, to its own Api service call. The request runs on the io scheduler and the
 * reply is handled on the Android main thread. The view and the inherited compositeDisposable are
 * shared by all loaders. Each call shows loading first and hides it on any reply or error, but
 * passes data on only when the reply reports success.
 */
package com.caltevel.ouba.module.follow

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.FollowGoodsBean
import com.caltevel.ouba.data.ListBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * All seven loaders follow one pattern and report to the same view.getDataSuccess, so the view
 * must already know which list it asked for.
 */
class FollowListPresenter(private val view: FollowListContract.View) : RxjavaPresenter(), FollowListContract.Presenter {
    /**
     * Loads one page of followed goods; current is sent exactly as given, so the caller chooses
     * the page number and nothing here checks its range.
     */
    override fun getFollowGoods(current: Int, id: String?) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        map["current"] = current
        // With Gson's default settings null map values are left out, so a null id sends only
        // {"current":1}. With id "42" the body also has "userId":"42".
        map["userId"] = id
        // Only this loader logs the outgoing map; for current 1 and id "42" the log shows both
        // entries before Gson encodes them.
        Logger.i(map.toString())
        val data = Gson().toJson(map)
        // The string is encoded as UTF-8 to match the charset declared in this media type.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        // The jwtToken must be set before any loader is called; the !! throws after showLoading
        // has already run.
        compositeDisposable.add(Api.getInstance().service.getFollowGoods(requestBody, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: ResultBean<ListBean<FollowGoodsBean>> ->
                view.dismissLoading()
                // dismissLoading comes before the success check, so a reply with success false
                // still hides loading but passes nothing on.
                if (it.success) {
                    // A reply with success true must carry data; the !! throws otherwise.
                    view.getDataSuccess(it.data!!)
                }
            }, { view.dismissLoading() })
        )
    }

    /**
     * Same flow as getFollowGoods, but the body goes to getFollowStores, and the reply is still
     * typed as a list of FollowGoodsBean.
     */
    override fun getFollowShops(current: Int, id: String?) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        map["current"] = current
        map["userId"] = id
        val data = Gson().toJson(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)

        // The subscription is kept in the compositeDisposable inherited from RxjavaPresenter, and
        // observeOn(mainThread) makes sure dismissLoading and getDataSuccess run on the UI thread.
        compositeDisposable.add(Api.getInstance().service.getFollowStores(requestBody, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: ResultBean<ListBean<FollowGoodsBean>> ->
                view.dismissLoading()
                // The error lambda below also only hides loading, so a failed request and an
                // unsuccessful reply look the same to the view: no data callback arrives in either
                // case.
                if (it.success) {
                    view.getDataSuccess(it.data!!)
                }
            }, { view.dismissLoading() })
        )
    }

    /**
     * Loads followed routes; a null id leaves userId out of the body, as in getFollowGoods.
     */
    override fun getFollowRoute(current: Int, id: String?) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        map["current"] = current
        map["userId"] = id
        val data = Gson().toJson(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)

        // Nothing cancels an earlier request, so if two loaders overlap, showLoading runs twice
        // and each successful reply reaches getDataSuccess in the order the replies arrive.
        compositeDisposable.add(Api.getInstance().service.getFollowRoute(requestBody, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: ResultBean<ListBean<FollowGoodsBean>> ->
                view.dismissLoading()
                if (it.success) {
                    view.getDataSuccess(it.data!!)
                }
            }, { view.dismissLoading() })
        )
    }

    /**
     * Loads followed guides with the same body and token rules as the other loaders.
     */
    override fun getFollowGuide(current: Int, id: String?) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        map["current"] = current
        map["userId"] = id
        val data = Gson().toJson(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)

        // The token is read from the application at call time, so each request uses whatever token
        // is stored when the loader is called.
        compositeDisposable.add(Api.getInstance().service.getFollowGuide(requestBody, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: ResultBean<ListBean<FollowGoodsBean>> ->
                view.dismissLoading()
                if (it.success) {
                    view.getDataSuccess(it.data!!)
                }
            }, { view.dismissLoading() })
        )
    }

    /**
     * Loads followed doctors; a page number and id pair such as 3 and "7" gives a body with
     * "current":3 and "userId":"7".
     */
    override fun getFollowDoctor(current: Int, id: String?) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        map["current"] = current
        map["userId"] = id
        val data = Gson().toJson(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        // The jwtToken !! here throws just as in getFollowGoods, after showLoading has run.
        compositeDisposable.add(Api.getInstance().service.getFollowDoctor(requestBody, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({it: ResultBean<ListBean<FollowGoodsBean>> ->
                view.dismissLoading()
                if (it.success) {
                    view.getDataSuccess(it.data!!)
                }
            }, { view.dismissLoading() })
        )
    }

    /**
     * Loads followed houses through getFollowHouse, with the same request and reply handling as
     * the other loaders.
     */
    override fun getFollowHouse(current: Int, id: String?) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        map["current"] = current
        map["userId"] = id
        val data = Gson().toJson(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        compositeDisposable.add(Api.getInstance().service.getFollowHouse(requestBody, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({it: ResultBean<ListBean<FollowGoodsBean>> ->
                view.dismissLoading()
                // As in every loader, the view gets only the ListBean, not the whole ResultBean,
                // so any other reply fields are dropped here.
                if (it.success) {
                    view.getDataSuccess(it.data!!)
                }
            }, { view.dismissLoading() })
        )
    }

    /**
     * Loads followed activities through getFollowActivity, in the same pattern as the other six
     * loaders.
     */
    override fun getFollowActivity(current: Int, id: String?) {
        view.showLoading()
        val map = HashMap<String, Any?>()
        map["current"] = current
        map["userId"] = id
        val data = Gson().toJson(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        compositeDisposable.add(Api.getInstance().service.getFollowActivity(requestBody, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({it: ResultBean<ListBean<FollowGoodsBean>> ->
                view.dismissLoading()
                // dismissLoading has already run above, so a success false reply ends here with
                // loading hidden and no data passed on.
                if (it.success) {
                    view.getDataSuccess(it.data!!)
                }
            }, { view.dismissLoading() })
        )
    }

}
