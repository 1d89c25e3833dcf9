/*
 * Sends the invitation decision to the server and reports the outcome back to the view. The map is
 * serialized with Gson into a JSON request body, and the agree flag chooses between the accept and
 * refuse endpoints, each called with the current JWT token. Both requests run on the IO scheduler,
 * deliver their results on the main thread and are added to the presenter's composite disposable,
 * and both handle the response the same way.
 */
package com.caltevel.ouba.module.family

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

class FamilyDealInvitationPresenter(private val view: FamilyDealInvitationContract.View) : RxjavaPresenter(), FamilyDealInvitationContract.Presenter {


    override fun agreeAdd(map: Map<String, String>, agree: Boolean) {
        view.showLoading()
        // One UTF-8 JSON body serves both endpoints, so it is built once before the branch.
        val MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(MEDIA_TYPE, Gson().toJson(map))
        Logger.i(map.toString())

        if (agree) {
            compositeDisposable.add(Api.getInstance().service.agreeAddFamily(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bean ->
                        view.dismissLoading()
                        when {
                            // A reply with success set calls agreeSuccess for either decision;
                            // otherwise the server's message is shown and the view is not told to
                            // close.
                            bean.success -> view.agreeSuccess()
                            else -> ToastUtils.show(bean.message)
                        }
                    }, {
                        // A transport error hides the loading indicator and shows the error message.
                        view.dismissLoading()
                        ToastUtils.show(it.message ?: it.toString())
                    }))
        } else {
            compositeDisposable.add(Api.getInstance().service.disagreeAddFamily(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bean ->
                        view.dismissLoading()
                        when {
                            bean.success -> view.agreeSuccess()
                            else -> ToastUtils.show(bean.message)
                        }
                    }, {
                        view.dismissLoading()
                        ToastUtils.show(it.message ?: it.toString())
                    }))
        }
    }
}
