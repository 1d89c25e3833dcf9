/*
 * Sends the friend screen's add and approve requests to the backend. Each method turns the map
 * into a JSON body with Gson, posts it with the stored login token on the io scheduler and handles
 * the result on the main thread. The loading indicator is shown before the call and dismissed in
 * both outcomes. Success calls the view's matching callback, a server failure shows the server's
 * message, and a transport error is logged and shown as a generic network toast. Each subscription
 * is added to compositeDisposable from RxjavaPresenter.
 */
package com.caltevel.ouba.module.friend

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class NewFriendDetailPresenter(private val view: NewFriendDetailContract.View) : RxjavaPresenter(), NewFriendDetailContract.Presenter {
    override fun addFriend(map: HashMap<String, Any>) {
        view.showLoading()
        // The switch values in the map become JSON numbers and the text values become JSON
        // strings.
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.addFriend(
                requestBody,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    view.dismissLoading()
                    if (it.success) {
                        view.addSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, {
                    view.dismissLoading()
                    Logger.e(it, "addFriend failed")
                    ToastUtils.show("网络连接失败")
                })
        )
    }

    /**
     * Works like addFriend, but posts to agreeAddFriend and reports back through agreeAddSuccess.
     */
    override fun agreeAdd(map: HashMap<String, Any>) {
        view.showLoading()
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.agreeAddFriend(
                requestBody,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    view.dismissLoading()
                    if (it.success) {
                        view.agreeAddSuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, {
                    view.dismissLoading()
                    Logger.e(it, "agreeAdd failed")
                    ToastUtils.show("网络连接失败")
                })
        )
    }


}
