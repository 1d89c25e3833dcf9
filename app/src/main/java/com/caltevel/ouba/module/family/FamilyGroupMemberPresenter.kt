/*
 * Loads member lists for the user's own group and for a friend's group. Each method turns the
 * caller's map into a JSON request body and sends it with the stored JWT on an IO thread. The
 * result comes back on the main thread. A successful response's data goes to the matching view
 * callback, an unsuccessful one shows its message as a toast, and a thrown error is only logged.
 */
package com.caltevel.ouba.module.family

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class FamilyGroupMemberPresenter(private val view: FamilyGroupMemberContract.View) : RxjavaPresenter(), FamilyGroupMemberContract.Presenter {
    override fun getMyGroupMember(map: Map<String, String>) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        // The !! throws at call time, before any request is made, if no JWT token is stored.
        compositeDisposable.add(Api.getInstance().service.getMyGroupMember(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {bean->
                if(bean.success) view.getMyGroupMemberSuccess(bean.data)
                else ToastUtils.show(bean.message)
            }, Consumer {
                // An error without a message logs nothing, and the view gets no callback in that
                // case.
                it.message?.let { it1 -> Logger.i(it1) }
            }))
    }

    override fun getMyFriendGroupMember(map: Map<String, String>) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        compositeDisposable.add(Api.getInstance().service.getMyFriendGroupMember(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {bean->
                if(bean.success) view.getMyFriendGroupMemberSuccess(bean.data)
                else ToastUtils.show(bean.message)
            }, Consumer {
                it.message?.let { it1 -> Logger.i(it1) }
            }))

    }
}
