/*
 * Runs the rating screen's network requests on the io scheduler and delivers results on the main
 * thread, keeping each subscription in compositeDisposable. upload starts one separate multipart
 * request per picture that has a path. Each success hands its file id to the view, which decides
 * when to call submit with the JSON map.
 */
package com.caltevel.ouba.module.order

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonElement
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

class RatedPresenter(private val view: RatedContract.View) : RxjavaPresenter(), RatedContract.Presenter {

    override fun submit(map: HashMap<String, Any>) {
        view.showLoading()
        // The whole map, including the list of picture ids, is serialized into one JSON body by
        // Gson.
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

        Logger.i(map.toString())
        // The token is read on each call and asserted non-null, so a missing jwtToken throws
        // before any request starts.
        compositeDisposable.add(Api.getInstance().service.rateOrder(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultBean<JsonElement>> {
                    override fun accept(bean: ResultBean<JsonElement>) {
                        view.dismissLoading()
                        if (bean.success) {
                            view.submitSuccess()
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        view.dismissLoading()
                        ToastUtils.show(t.message ?: t.toString())
                    }
                })
        )
    }

    override fun upload(list: List<AlbumFile>) {
        view.showLoading()
        // Loading is shown once for all uploads; the add cell has no path and is skipped, so the
        // number of requests equals the number of pictures uploadSuccess counts.
        for (array: AlbumFile in list) {
            if (!TextUtils.isEmpty(array.path)) {
                upLoadImg(array.path) //获取选中图片的路径
            }
        }
    }

    private fun upLoadImg(string: String) {
        val file = File(string)
        Logger.i(file.path)

        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        //获取图片file文件
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/"), file)

        // The picture goes in a form field named file, under the file's own name.
        builder.addFormDataPart("file", file.name, requestFile)
        val parts: List<MultipartBody.Part> = builder.build().parts()

        compositeDisposable.add(Api.getInstance().service.uploadImg(parts, OuBaApplication.getInstance().tokenInfo.jwtToken!!).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: ResultBean<FileBean> ->
                    if (t.success) {
                        // Only the file id reaches the view; a success without data or fileId
                        // throws here.
                        view.uploadSuccess(t.data!!.fileId!!)
                    } else {
                        // A failed upload stops the spinner but not the other uploads in flight,
                        // and since no id is added, uploadSuccess never reaches its count for this
                        // round.
                        view.dismissLoading()
                        ToastUtils.show(t.message)
                    }
                }) { t: Throwable ->
                    view.dismissLoading()
                    ToastUtils.show(t.message ?: t.toString())
                })

    }

}
