/*
 * Fetches the contact list and its header from the remote API for a ContactListContract.View. Each
 * request runs on the IO scheduler, delivers its result on the Android main thread, and adds its
 * subscription to the inherited compositeDisposable. When a response has success set, its data
 * goes to the view; otherwise its message is shown as a toast. Both calls read the JWT token from
 * the application instance, so the token must be set before either runs.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContactListPresenter(private val view: ContactListContract.View) : RxjavaPresenter(), ContactListContract.Presenter {
    override fun getContactList() {
        view.showLoading()
        compositeDisposable.add(Api.getInstance().service
                .getContacts(OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (it.success) {
                        view.getContactListSuccess(it.data)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, {
                    // Errors clear the loading state and are logged only when they carry a message.
                    view.dismissLoading()
                    it.message?.let { it1 -> Logger.i(it1) }
                })
        )
    }

    /**
     * Unlike getContactList, this shows no loading indicator, so a failed request is only logged.
     */
    override fun getHeader() {
        compositeDisposable.add(Api.getInstance().service
                .getContactListHeader(OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success) {
                        view.getHeaderSuccess(it.data!!)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, {
                    it.message?.let { it1 -> Logger.i(it1) }
                })
        )
    }

}
