/*
 * Fetches and deletes new-friend requests through the app's Api service and authenticates each
 * call with the stored JWT token. Both calls run on the io scheduler and deliver results on the
 * main thread. Each subscription is held in the inherited compositeDisposable. Loaded lists go
 * back to the view, while delete results are reported only by toast.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.NewFriendBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class NewFriendListPresenter(private val view: NewFriendListContract.View) : RxjavaPresenter(),
    NewFriendListContract.Presenter {
    /**
     * showLoading here is paired with dismissLoading in both the success and the error consumer,
     * so the indicator clears however the request ends.
     */
    override fun getNewFriendList() {
        view.showLoading()
        compositeDisposable.add(
            Api.instance.service.getNewFriendList(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<List<NewFriendBean>>> {
                    override fun accept(bean: ResultBean<List<NewFriendBean>>) {
                        view.dismissLoading()
                        // Loading is dismissed when a response or an error arrives. On success=false the
                        // server message is toasted and the list is left unchanged.
                        if (bean.success) {
                            view.getNewFriendList(bean.data)
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }
                },
                    object : Consumer<Throwable> {
                        // Errors dismiss the loading and are logged when they carry a message.
                        override fun accept(t: Throwable) {
                            view.dismissLoading()
                            t.message?.let { Logger.i(it) }
                        }
                    })
        )
    }

    /**
     * Unlike loading, deleting shows no loading indicator and never calls back into the view. The
     * activity has already removed the row, so this method only reports the outcome.
     */
    override fun delNewFriend(familyId: String, version: String) {
        compositeDisposable.add(
            Api.instance.service.delNewFriend(familyId, version, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<Any>> {
                    override fun accept(bean: ResultBean<Any>) {
                        // On success=false, the server's message is shown instead of the fixed
                        // success text.
                        if (bean.success) {
                            ToastUtils.show("删除成功")
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }
                },
                    object : Consumer<Throwable> {
                        // Errors are only logged, and only when they carry a message; no toast is
                        // shown, so the user gets no feedback.
                        override fun accept(t: Throwable) {
                            t.message?.let { Logger.i(it) }
                        }
                    })
        )
    }
}
