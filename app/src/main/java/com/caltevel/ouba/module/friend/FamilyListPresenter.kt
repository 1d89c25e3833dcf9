/*
 * Loads family members for the given search key from the remote API on the IO scheduler and hands
 * them to the view on the main thread. The subscription joins the inherited compositeDisposable.
 * An unsuccessful response shows its message as a toast, and an error is logged only when it
 * carries a message.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FamilyListPresenter(private val view: FamilyListContract.View) : RxjavaPresenter(), FamilyListContract.Presenter {
    override fun getFamilyList(key: String?) {
        compositeDisposable.add(Api.getInstance().service
            .getContactFamily(key, OuBaApplication.instance.tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success) {
                    view.getFamilyListSuccess(it.data)
                } else {
                    ToastUtils.show(it.message)
                }
            }, {
                it.message?.let { it1 -> Logger.i(it1) }
            })
        )
    }

}
