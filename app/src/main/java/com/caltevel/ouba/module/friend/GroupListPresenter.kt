/*
 * Loads the user's groups from the backend, filtered by an optional key. The request runs on the
 * IO scheduler and its result is handled on the main thread. The subscription is kept in
 * compositeDisposable. A response whose success flag is true goes to the view. A false flag shows
 * the server's message as a toast, and stream errors are only logged.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupListPresenter(private val view: GroupListContract.View) :RxjavaPresenter(),GroupListContract.Presenter {
    override fun getGroupList(key: String?) {
        // The stored JWT is force-unwrapped, so this throws if no token is set; it must only be
        // called after login.
        compositeDisposable.add(
            Api.getInstance().service.getMyGroupList(
                key,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it.success){
                       view.getGroupListSuccess(it.data)
                    }else{
                        ToastUtils.show(it.message)
                    }

                },{
                    it.message?.let { it1 -> Logger.i(it1) }
                })
        )
    }

}
