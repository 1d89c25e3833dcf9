/*
 * Sends the user search to the remote Api with the stored JWT, runs it on an IO thread and handles
 * the reply on the main thread, keeping the subscription in compositeDisposable from
 * RxjavaPresenter.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FriendAddPresenter(private val view: FriendAddContract.View) : RxjavaPresenter(),FriendAddContract.Presenter{

    override fun search(searchKey: String) {
        // The !! on jwtToken throws before any request is made when no token is stored.
        compositeDisposable.add(
            Api.getInstance().service.searchUser(searchKey, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A server-side failure only shows its message as a toast, and the view is not
                    // called. A transport error, handled in the second lambda, is only logged, so
                    // the view gets no callback in that case either.
                    if (it.success) {
                        view.searchSuccess(it.data)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, {
                    it.message?.let { it1 -> Logger.i(it1) }
                })
        )
    }
}
