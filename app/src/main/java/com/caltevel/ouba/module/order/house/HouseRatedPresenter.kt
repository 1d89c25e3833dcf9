/*
 * Sends the rating screen's requests to the remote Api with the current user's JWT token and
 * reports results back to the view. upload starts one multipart request for each picture that has
 * a path, and each success hands its file id to uploadSuccess, leaving the counting of ids to the
 * view. submit posts the rating map as JSON. Requests run on the io scheduler, deliver results on
 * the main thread and are held in compositeDisposable.
 */
package com.caltevel.ouba.module.order.house

import android.text.TextUtils

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.FileBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import com.orhanobut.logger.Logger
import com.yanzhenjie.album.AlbumFile

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class HouseRatedPresenter(private val view: HouseRatedContract.View) : RxjavaPresenter(), HouseRatedContract.Presenter {
    override fun submit(map: HashMap<String, Any>) {
        // The loading shown here is dismissed in both callbacks before any other feedback.
        view.showLoading()
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(map))
        Logger.i("${map.toString()}")
        compositeDisposable.add(Api.getInstance().service.rateHousekeepingOrder(requestBody, OuBaApplication.getInstance().getTokenInfo().jwtToken!!).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<Any>> {
                    override fun accept(bean: ResultBean<Any>) {
                        view.dismissLoading()
                        if (bean.success) {
                            // On success a message loading replaces the plain one, and
                            // submitSuccess takes over dismissing it and closing the screen.
                            view.showLoading("评价成功")
                            view.submitSuccess()
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        view.dismissLoading()
                        // Network or parsing errors show the exception text as a toast.
                        ToastUtils.show(e.toString())
                    }
                }))
    }

    override fun upload(list: List<AlbumFile>) {
        // Loading is shown once for the whole batch, not once for each picture.
        view.showLoading()
        for (file in list) {
            // Skips the placeholder tile, whose path is null, and any other entry without a path.
            if (TextUtils.isEmpty(file.path)) {
                continue
            }
            // Requests are started one after another without waiting for replies, so they run
            // concurrently.
            upLoadImg(file.path)
        }
    }

    private fun upLoadImg(string: String) {
        val file = File(string)
        Logger.i("${file.getPath()}")
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each picture becomes a form part named file, carrying the file's own name and the media
        // type image/.
        val requestBody1 = RequestBody.create(MediaType.parse("image/"), file)
        builder.addFormDataPart("file", file.getName(), requestBody1)
        // Only the parts of the built body are passed, so the Api method receives them as a list
        // of parts.
        val list = builder.build().parts()
        compositeDisposable.add(Api.getInstance().service.uploadImg(list, OuBaApplication.getInstance().getTokenInfo().jwtToken!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<FileBean>> {
                    override fun accept(bean: ResultBean<FileBean>) {
                        if (bean.success) {
                            // Each successful upload reports one file id; the view decides when
                            // all of them have arrived.
                            view.uploadSuccess(bean.data!!.fileId!!)
                        } else {
                            ToastUtils.show(bean.message)
                        }

                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        view.dismissLoading()
                        ToastUtils.show(e.toString())
                    }

                }))
    }
}
