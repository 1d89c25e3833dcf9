/*
 * Handles editing of the account: it uploads an image file as a multipart form and gives the
 * returned file id to the view, and it posts edited fields as JSON. A successful edit leads to a
 * fresh account fetch. That fetch replaces the application's cached userInfo and then pushes the
 * nickname and avatar to the IM profile. Only after all of that does the view get submitSuccess.
 * Every request sends the stored jwtToken, runs on the io scheduler and reports on the main
 * thread, and each subscription is kept in compositeDisposable inherited from RxjavaPresenter.
 */
package com.caltevel.ouba.module.settings

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.AccountInfoBean
import com.caltevel.ouba.data.FileBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditInfoPresenter(private val view: EditInfoContract.View) :
    RxjavaPresenter(), EditInfoContract.Presenter {

    /**
     * string is a local file path; the file goes out as a single form part named "file" and keeps
     * its own file name.
     */
    override fun upload(string: String) {
        view.showLoading()
        val file = File(string)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val requestBody = RequestBody.create(MediaType.parse("image/"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        val multipartPost = builder.build()
        // uploadImg takes a list of parts, so the built multipart body is unpacked here instead of
        // being sent whole.
        val list: List<MultipartBody.Part> = multipartPost.parts()
        // The !! on jwtToken throws before any request is made if no token is stored.
        val disposable = Api.getInstance().service
            .uploadImg(list, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ResultBean<FileBean>> { resultBean ->
                view.dismissLoading()
                // Loading is dismissed before the branch, so both outcomes leave the view idle; on
                // failure the server message is toasted and the view gets no callback.
                if (resultBean.success) {
                    // A success reply must carry both data and fileId, since each is asserted
                    // non-null here.
                    view.uploadSuccess(resultBean.data!!.fileId!!)
                } else {
                    ToastUtils.show(resultBean.message)
                }
            }, Consumer {
                view.dismissLoading()
                ToastUtils.show(it.message ?: it.toString())
            })
        compositeDisposable.add(disposable)
    }

    /**
     * The map is serialized with Gson into the JSON body, so a one-entry map {k=v} is sent as
     * {"k":"v"}.
     */
    override fun submit(map: HashMap<String, String>) {
        view.showLoading()
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        val disposable = Api.getInstance().service
            .editAccountInfo(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ResultBean<AccountInfoBean>> { resultBean ->
                if (resultBean.success) {
                    // Loading stays shown until the account fetch and the IM profile update end.
                    updateUserInfo()
                } else {
                    // Loading is dismissed here only on the failure paths; on success it is left
                    // for updateUserInfo to end.
                    view.dismissLoading()
                    ToastUtils.show(resultBean.message)
                }
            }, Consumer {
                view.dismissLoading()
                it.message?.let { it1 -> Logger.i(it1) }
                ToastUtils.show(it.message ?: it.toString())
            })
        compositeDisposable.add(disposable)
    }

    /**
     * 更新用户信息
     */
    private fun updateUserInfo() {
        // Fetches the account again so that the application's cached userInfo matches what the
        // server holds after the edit.
        val disposable = Api.getInstance().service
            .getAccountInfo(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ResultBean<AccountInfoBean>> { resultBean ->
                if (resultBean.success) {
                    // The cache is replaced before the IM update, so the nickname and avatar sent
                    // next come from this reply; a success with null data makes the !! below
                    // throw.
                    OuBaApplication.getInstance().userInfo = resultBean.data
                    val profilemap = HashMap<String, Any?>()
                    profilemap.put(
                        "Tag_Profile_IM_Nick",
                        OuBaApplication.getInstance().userInfo!!.nickname
                    )
                    profilemap.put(
                        "Tag_Profile_IM_Image",
                        "https://img.app.example/" + OuBaApplication.getInstance().userInfo!!.defaultAvatar
                    )
                    // modifySelfProfile reports through a callback rather than Rx, so this step is
                    // not tracked in compositeDisposable and ends in onError or onSuccess.
                    TIMFriendshipManager.getInstance().modifySelfProfile(profilemap,
                        object : TIMCallBack {
                            // On IM failure the edit is already saved and cached, but the view
                            // only loses its loading state: it gets no toast and no submitSuccess.
                            override fun onError(code: Int, desc: String) {
                                Logger.i("设置用户信息失败$desc")
                                view.dismissLoading()
                            }

                            override fun onSuccess() {
                                Logger.i("设置用户信息成功")
                                view.dismissLoading()
                                // This is reached only when the edit, the account fetch and the IM
                                // profile update have all succeeded.
                                view.submitSuccess()
                            }
                        })
                } else {
                    view.dismissLoading()
                    ToastUtils.show(resultBean.message)
                }
            }, Consumer {
                view.dismissLoading()
                ToastUtils.show(it.message ?: it.toString())
            })
        compositeDisposable.add(disposable)
    }
}
