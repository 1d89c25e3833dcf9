/*
 * Submits refund queries and uploads query images for the contract view. upload starts one
 * multipart request per real image, and each reports its file id to the view. The view decides
 * when all ids are in and then calls addQuery, which posts the map as JSON. Subscriptions are
 * added to the inherited compositeDisposable.
 */
package com.caltevel.ouba.module.order

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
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

class QueryAddPresenter(private val view: QueryAddContract.View) : RxjavaPresenter(),
    QueryAddContract.Presenter {

    override fun addQuery(map: Map<String, Any>) {
        view.showLoading()
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.addQueryRefund(body, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    if (it.success) {
                        view.addQuerySuccess()
                    } else {
                        ToastUtils.show(it.message)
                    }
                }, Consumer {
                    view.dismissLoading()
                    // Falls back to the throwable's toString when it has no message, so the toast
                    // is never given a null text.
                    ToastUtils.show(it.message ?: it.toString())
                })
        )
    }

    override fun upload(list: List<AlbumFile>) {
        view.showLoading()
        // Entries with a null path, such as the add slot, are skipped; all uploads start at once
        // and run independently.
        list.forEach {
            if (it.path != null) {
                upLoadImg(it.path!!)
            }
        }
    }

    private fun upLoadImg(string: String) {
        val file = File(string)
        Logger.i(file.path)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val body = RequestBody.create(MediaType.parse("image/"), file)
        builder.addFormDataPart("file", file.name, body)
        // Only the parts are sent; building the body serves to produce the form-data part named
        // file with the image's file name.
        val parts = builder.build().parts()

        compositeDisposable.add(
            Api.getInstance().service.uploadImg(parts, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // On success the loading indicator stays up, since addQuery shows it again and
                    // dismisses it when the query returns; any failure dismisses it and shows a
                    // message.
                    if (it.success) {
                        view.uploadSuccess(it.data!!.fileId!!)
                    } else {
                        view.dismissLoading()
                        ToastUtils.show(it.message)
                    }
                }, Consumer {
                    view.dismissLoading()
                    ToastUtils.show(it.message ?: it.toString())
                })
        )
    }
}
