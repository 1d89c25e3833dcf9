/*
 * Loads the friends that can be added to a group and submits the chosen ones, reporting each
 * result to the view. Both calls send the stored JWT token, run the request on the IO scheduler
 * and deliver the result on the main thread. Subscriptions are held in compositeDisposable from
 * the base presenter. A response with success false shows its message as a toast.
 */
package com.caltevel.ouba.module.friend

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class FriendCreateGroupPresenter (private val view: FriendCreateGroupContract.View) : RxjavaPresenter(), FriendCreateGroupContract.Presenter {

    override fun getFriendList(searchKey: String?, groupId: String?) {
        // The token must be non-null: the !! throws before any request is made.
        compositeDisposable.add(Api.getInstance().service.getGroupAddFriendList(searchKey, groupId, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success){
                    view.getFriendListSuccess(it.data)
                }else{
                    ToastUtils.show(it.message)
                }
            },{
                // A transport error here is only logged, with no toast, unlike in
                // addFriendToGroup.
                it.message?.let { it1 ->
                    Logger.i(it1)
                }
            })
        )
    }

    override fun addFriendToGroup(jsonObject: JSONObject) {
        // Both subscribe branches call dismissLoading, so the spinner clears on success, on
        // rejection and on error.
        view.showLoading()

        Logger.i(jsonObject.toString())

        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString()
        )



        compositeDisposable.add(Api.getInstance().service.addFriendToGroup(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.dismissLoading()
                if (it.success){
                    // A successful response must carry data, or the !! throws inside this
                    // callback.
                    view.addFriendToGroupSuccess(it.data!!)
                }else{
                    ToastUtils.show(it.message)
                }
            },{
                view.dismissLoading()
                it.message?.let { it1 ->
                    Logger.i(it1)
                    ToastUtils.show(it1)
                }
            })
        )
    }
}
