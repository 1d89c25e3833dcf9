/*
 * Sends the review and its photos to the remote Api with the stored JWT, running each call on the
 * io scheduler and reporting back on the main thread. submit posts the whole map as one JSON body.
 * upload fires one multipart request per photo path, and each success hands its file id back to
 * the view. Every subscription is added to compositeDisposable; on failure the loading state is
 * hidden and the message is toasted.
 */
package com.caltevel.ouba.module.order.travel

import android.text.TextUtils
import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.yanzhenjie.album.AlbumFile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TravelRatedPresenter(private val view: TravelRatedContract.View) : RxjavaPresenter(), TravelRatedContract.Presenter {





    override fun submit(map: HashMap<String, Any>){
        view.showLoading()
        // Gson turns the map into JSON, so the score strings, the goodsType Int and the pictures
        // list each keep their own JSON type.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service.rateTravelOrder(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    if (it.success){
                        // On success a loading message is shown before submitSuccess; clearing
                        // that message is left to the view's delayed close.
                        view.showLoading("评价成功")
                        view.submitSuccess()
                    }else{
                        ToastUtils.show(it.message)
                    }

                }, {
                    view.dismissLoading()
                    ToastUtils.show(it.message)
                })
        )
    }

    override fun upload(list: List<AlbumFile>) {
        view.showLoading()
        // Loading is shown once for the whole batch. The requests run concurrently, so ids reach
        // the view in the order they complete, not in list order. Empty or null paths, such as the
        // placeholder's, are skipped.
        for (file in list)
            if (!TextUtils.isEmpty(file.path))
                upLoadImg(file.path)
    }

    private fun upLoadImg(path:String) {
        val file = File(path)
        Logger.i(file.path)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each photo becomes a form part named file that carries its file name; only the built
        // parts are passed to the service.
        val requestBody = RequestBody.create(MediaType.parse("image/"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        val parts = builder.build().parts()
        compositeDisposable.add(Api.getInstance().service.uploadImg(parts, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(

                        {
                            if (it.success){
                                view.uploadSuccess(it.data!!.fileId!!)
                            }else{
                                view.dismissLoading()
                                ToastUtils.show(it.message)
                            }

                        }, {
                            view.dismissLoading()
                            ToastUtils.show(it.message)
                }))
    }
}
