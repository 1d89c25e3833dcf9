/*
 * Sends the rating of a medical order and its pictures to the server through Api, subscribing on
 * the io scheduler and calling the view back on the main thread. Without pictures the view calls
 * submit directly. With pictures, upload starts one upLoadImg per real picture, each success hands
 * one file id to view.uploadSuccess, and the view calls submit once it holds them all. Every
 * subscription is added to compositeDisposable from RxjavaPresenter. The loading overlay that
 * upload shows is dismissed here only on a failure, so it stays up until submit replaces it.
 */
package com.caltevel.ouba.module.order.medical

import android.text.TextUtils

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.CodeClassInfo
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

class MedicalRatedPresenter(private val view: MedicalRatedContract.View) : RxjavaPresenter(),
    MedicalRatedContract.Presenter {

    /**
     * Loads the code list for the MEDICAL_CARE_COMMENT_SERVICE_TAG class. A failure is only
     * logged.
     */
    override fun getCodeName() {
        view.showLoading()
        compositeDisposable.add(
            Api.getInstance().service.getCodeClass("MEDICAL_CARE_COMMENT_SERVICE_TAG")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.functions.Consumer<ResultBean<List<CodeClassInfo>>>{
                    override fun accept(bean: ResultBean<List<CodeClassInfo>>?) {
                        view.dismissLoading()
                        // A successful result passes its list to the view, and any other result
                        // shows the server's message as a toast.
                        if (bean!!.success) {
                            view.getCodeNameSuccess(bean.data!!)
                        } else {
                            ToastUtils.show(bean.message)
                        }
                    }
                }, object : io.reactivex.functions.Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        view.dismissLoading()
                        // A throwable with no message is dropped without a log line.
                        if (t.message != null) {
                            Logger.i(t.message!!)
                        }
                    }

                })
        )
    }

    /**
     * Expects the map the view built, and needs tokenInfo.jwtToken to be set, since the !! is
     * checked before any request is made.
     */
    override fun submit(map: HashMap<String, Any>) {
        view.showLoading()

        // Gson writes every map entry: serviceScore, avgScore, content, orderNo and, when present,
        // pictures as a JSON array of file ids.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        Logger.i(map.toString())
        compositeDisposable.add(
            Api.getInstance().service.rateMedicalOrder(requestBody, OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.functions.Consumer<ResultBean<Any>> {
                    override fun accept(bean: ResultBean<Any>) {
                        view.dismissLoading()
                        if (bean.success) {
                            // The loading overlay stays up with the success text, and the view
                            // dismisses it after its delay.
                            view.showLoading("评价成功")
                            view.submitSuccess()
                        } else {
                            // The screen stays open after a rejected rating, because only
                            // submitSuccess finishes it.
                            ToastUtils.show(bean.message)
                        }
                    }
                }, object : io.reactivex.functions.Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        view.dismissLoading()
                        // A network failure only clears the overlay and shows the message; the
                        // call is not retried.
                        ToastUtils.show(t.message)
                    }
                })
        )

    }

    override fun upload(list: List<AlbumFile>) {
        view.showLoading()

        // Sends one request per picture, all running at once. The placeholder is skipped because
        // its path is empty.
        for (item in list){
            // TextUtils.isEmpty treats null and "" the same, so the null path of the placeholder
            // entry added by the view is skipped here.
            if (!TextUtils.isEmpty(item.path)){
                val photo = item.path
                // Each call subscribes on its own, so ids reach the view in the order the
                // responses come back, not in list order.
                upLoadImg(photo!!)
            }
        }
    }

    private fun upLoadImg(path : String){
        val file = File(path)
        Logger.i(file.path)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val imageBody = RequestBody.create(MediaType.parse("image/"), file)
        // The picture is sent unchanged as a form part named "file", carrying its own file name.
        builder.addFormDataPart("file", file.name, imageBody)
        // Only the form parts are handed to the service, which builds the multipart request
        // itself.
        val parts = builder.build().parts()

        compositeDisposable.add(
            Api.getInstance().service.uploadImg(parts, OuBaApplication.instance.tokenInfo.jwtToken!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.functions.Consumer<ResultBean<FileBean>> {
                    override fun accept(bean: ResultBean<FileBean>) {
                        // A successful response must carry data with a fileId. That id is what the
                        // view collects for the pictures field.
                        if (bean.success) {
                            val data = bean.data!!

                            val fileId = data.fileId!!

                            // The overlay is left up on success, so it stays on screen until the
                            // view moves on to submit.
                            view.uploadSuccess(fileId)


                        } else {
                            // A rejected upload clears the overlay and shows the server message,
                            // while uploads already running still go on.
                            view.dismissLoading()
                            ToastUtils.show(bean.message)
                        }
                    }
                }, object : io.reactivex.functions.Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        view.dismissLoading()
                        ToastUtils.show(t.message)
                    }

                }


                )
        )
    }


}
