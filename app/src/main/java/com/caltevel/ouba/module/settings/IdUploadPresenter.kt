/*
 * Uploads an ID-card photo, then asks the server to run OCR on the uploaded file and hands the
 * result to the view. upLoad shows the loading state and sends the file as a multipart form with
 * the JWT token. On success it passes the returned fileId and fileSize to getOCR, and getOCR is
 * the step that dismisses loading. Both requests run on the io scheduler, deliver on the main
 * thread, and are tracked in compositeDisposable. When OCR fails, the view still gets a bean
 * carrying the uploaded fileId.
 */
package com.caltevel.ouba.module.settings

import com.google.gson.Gson
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.base.RxjavaPresenter
import com.caltevel.ouba.data.FileBean
import com.caltevel.ouba.data.IDBackBean
import com.caltevel.ouba.data.IDFaceBean
import com.caltevel.ouba.data.ResultBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Takes the view in its constructor and calls back into it only from the main-thread subscribers.
 */
class IdUploadPresenter(private val view: IdUploadContract.View) : RxjavaPresenter(),
    IdUploadContract.Presenter {

    override fun upLoad(string: String, ocrType: String) {//1正面(个人信息) 2反面(国徽)
        // Loading stays visible through the upload and the OCR call; each terminal branch below
        // dismisses it exactly once.
        view.showLoading()
        val file = File(string)
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val reqBody: RequestBody = RequestBody.create(MediaType.parse("image/"), file)
        builder.addFormDataPart(
            "file",//key
            file.name,//文件名
            reqBody //文件内容
        )
        // Only the parts list is sent; the form's own content type and boundary are rebuilt by the
        // service call.
        val parts: List<MultipartBody.Part> = builder.build().parts()

        // jwtToken is dereferenced with !!, so a missing token throws here, synchronously, after
        // showLoading and before any request is made.
        compositeDisposable.add(
            Api.getInstance().service.uploadImg(
                parts,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean: ResultBean<FileBean> ->
                    if (bean.success) {
                        // Loading is not dismissed here, because getOCR continues the same flow
                        // and dismisses it when its own request ends.
                        getOCR(ocrType, bean.data!!.fileId!!, bean.data!!.fileSize!!)
                    } else {
                        view.dismissLoading()
                        ToastUtils.show(bean.message)
                    }
                }, { e ->
                    view.dismissLoading()
                    // Falls back to toString() because some throwables have a null message.
                    ToastUtils.show(e.message ?: e.toString())
                })
        )
    }

    /**
     * ocrType is forwarded unchanged to the server, and the same value picks which bean type to
     * parse and which view callback to call.
     */
    private fun getOCR(ocrType: String, fileId: String, size: String) {
        compositeDisposable.add(
            Api.getInstance().service.getOCR(
                ocrType,
                fileId,
                size,
                OuBaApplication.getInstance().tokenInfo.jwtToken!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean: ResultBean<String> ->
                    view.dismissLoading()
                    if (bean.success) {
                        // Any ocrType other than "1" or "2" delivers nothing, although loading has
                        // already been dismissed.
                        when (ocrType) {
                            "1" -> {
                                // bean.data holds a JSON string that is parsed into the bean. The
                                // server's file id field is then replaced with the id from the
                                // upload step.
                                val idFaceBean = Gson().fromJson(bean.data, IDFaceBean::class.java)
                                idFaceBean.apply {
                                    faceFileId = fileId
                                }
                                view.oCRFaceSuccess(idFaceBean)
                            }
                            "2" -> {
                                val idBackBean = Gson().fromJson(bean.data, IDBackBean::class.java)
                                idBackBean.apply {
                                    backFileId = fileId
                                }
                                view.oCRBackSuccess(idBackBean)
                            }
                        }
                    } else {
                        // The view is given an otherwise empty bean that carries only the uploaded
                        // fileId, so the caller still learns which file was stored.
                        when (ocrType) {
                            "2" -> view.oCRBackSuccess(IDBackBean(backFileId = fileId))
                            "1" -> view.oCRFaceSuccess(IDFaceBean(faceFileId = fileId))
                        }
                        ToastUtils.show(bean.message)
                    }
                }, {
                    // The error path delivers the same fileId-only bean as a failed OCR result,
                    // but it shows no toast.
                    view.dismissLoading()
                    when (ocrType) {
                        "2" -> view.oCRBackSuccess(IDBackBean(backFileId = fileId))
                        "1" -> view.oCRFaceSuccess(IDFaceBean(faceFileId = fileId))
                    }
                })
        )
    }
}
