/*
 * Sends the rating to the server and uploads its pictures, reporting back through the view. submit
 * serializes the whole map to a JSON body with Gson and posts it with the stored JWT. upload
 * starts one independent multipart request per picture that has a path and hands each returned
 * file id to the view, which decides when all of them have arrived. Every request runs on the io
 * scheduler, delivers on the main thread and is held in compositeDisposable.
 */
package com.caltevel.ouba.module.order.aged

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
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AgedRatedPresenter(private val view: AgedRatedContract.View) : RxjavaPresenter(), AgedRatedContract.Presenter {
    override fun submit(map: HashMap<String, Any>) {
        view.showLoading()
        // Values go out as Gson writes them, so scores arrive as strings such as "4.5" and
        // orderType as a number.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        Logger.i(map.toString())
        compositeDisposable.add(Api.getInstance().service
                .rateAgedOrder(requestBody,OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean: ResultBean<Any>? ->
                    view.dismissLoading()
                    if (bean!!.success) {
                        // The success message is shown as a loading dialog, which the view's
                        // submitSuccess dismisses after its delay.
                        view.showLoading("评价成功")
                        view.submitSuccess()

                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, { e: Throwable ->
                    Logger.e(e, "rateAgedOrder")
                    view.dismissLoading()
                    ToastUtils.show("评价失败")
                }))
    }

    override fun upload(list: List<AlbumFile>) {
        view.showLoading()
        list.forEach {
            // The trailing placeholder has no path, so it is skipped and only real pictures are
            // uploaded.
            if (!TextUtils.isEmpty(it.path)) {
                // Requests start without waiting for each other, so file ids reach the view in the
                // order the responses arrive.
                upLoadImg(it.path)
            }
        }

    }

    private fun upLoadImg(string: String) {

        val file = File(string)
        Logger.i(file.path)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Wraps the file as a single form part named file; only the resulting parts list is passed
        // on to uploadImg.
        val requestFile = RequestBody.create(MediaType.parse("image/"), file)
        builder.addFormDataPart("file", file.name, requestFile)
        val parts = builder.build().parts()
        compositeDisposable.add(Api.getInstance().service
                .uploadImg(parts,OuBaApplication.getInstance().getTokenInfo().jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean: ResultBean<FileBean>? ->
                    if (bean!!.success) {
                        view.uploadSuccess(bean.data!!.fileId!!)
                    } else {
                        ToastUtils.show(bean.message)
                    }
                }, { e: Throwable ->
                    Logger.e(e, "uploadImg")
                    // A failed upload dismisses the loading dialog and shows a toast, and its id
                    // never reaches the view.
                    view.dismissLoading()
                    ToastUtils.show("图片上传失败")
                }))
    }
}
