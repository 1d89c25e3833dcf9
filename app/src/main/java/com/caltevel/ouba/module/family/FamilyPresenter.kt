/*
 * Sends the family screen's four network requests and routes the replies to the view. Each call
 * reads the JWT token from the application object, runs on the IO scheduler, delivers on the main
 * thread and is added to compositeDisposable so it can be disposed together with the presenter. A
 * reply whose success flag is true goes to the matching view callback, and any other reply shows
 * its message as a toast. A thrown error dismisses the loading indicator and logs the message.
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

class FamilyPresenter(private val view: FamilyContract.View): RxjavaPresenter() ,FamilyContract.Presenter{

    override fun getFamilyList() {
        // The request body is JSON built from this map, here {"size":"1000"}, so the size is sent
        // as a string rather than a number.
        val map = HashMap<String, Any>()
        map["size"] = "1000"
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        // No loading indicator is shown for this call, yet its error branch dismisses one; only
        // this call and getMyGroup switch the base view to its error view on failure.
        compositeDisposable.add(
            Api.getInstance().service.getMyFamily(body, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it.success == true){
                        // The comparison with true treats a null flag as failure; on success data
                        // must be non-null, since !! throws otherwise.
                        view.getFamilyListSuccess(it.data!!)
                    }else{
                        ToastUtils.show(it.message)
                    }
                },{
                    view.dismissLoading()
                    mBaseView.showErrorView()
                    it.message?.let { it1 -> Logger.i(it1) }
                })
        )
    }

    /**
     * cancelInvite and delInvite differ only in the endpoint and the view callback; both pass
     * familyId and version straight through with the token.
     */
    override fun cancelInvite(familyId: String, version: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.cancelInvite(familyId, version, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if(it.success == true){
                        view.cancelInviteSuccess()
                    }else{
                        ToastUtils.show(it.message)
                    }
                },{
                    view.dismissLoading()
                    it.message?.let { it1 -> Logger.i(it1) }
                })
        )
    }

    override fun delInvite(familyId: String, version: String) {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.delFamilyRecord(familyId, version, OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if(it.success == true){
                        view.delInviteSuccess()
                    }else{
                        ToastUtils.show(it.message)
                    }
                },{
                    view.dismissLoading()
                    it.message?.let { it1 -> Logger.i(it1) }
                })
        )
    }

    override fun getMyGroup() {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.getMyGroup( OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    // Here the flag is unwrapped with !!, so a null flag throws instead of
                    // counting as failure, and data is handed on even if it is null.
                    if (it.success!!){
                        view.getMyGroupSuccess(it.data)
                    }else{
                        ToastUtils.show(it.message)
                    }
                },{
                    view.dismissLoading()
                    mBaseView.showErrorView()
                    it.message?.let { it1 -> Logger.i(it1) }
                })
        )
    }

}
