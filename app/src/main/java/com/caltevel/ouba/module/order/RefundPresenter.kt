/*
 * Submits new or edited refunds as JSON and uploads album images as multipart forms through the
 * remote Api, authenticating with the application's jwtToken. Each public call first shows the
 * view's loading indicator; replies are handled on the main thread, and subscriptions are kept in
 * compositeDisposable.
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
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RefundPresenter(private val view: RefundContract.View) : RxjavaPresenter(), RefundContract.Presenter {
	override fun addRefund(map: Map<String, Any>) {
		view.showLoading()
		val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
		compositeDisposable.add(Api.getInstance().service.addRefund(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ bean ->
					view.dismissLoading()
					// The indicator is dismissed before the branch, so it closes on both success
					// and failure.
					if (bean.success)
						view.addRefundSuccess()
					else
						ToastUtils.show(bean.message)
				}, { e ->
					view.dismissLoading()
					ToastUtils.show(e.message ?: "")
				}))
	}

	override fun editRefund(map: Map<String, Any>) {
		view.showLoading()
		val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
		compositeDisposable.add(Api.getInstance().service.editRefund(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ bean ->
					view.dismissLoading()
					if (bean.success)
						// Editing reports success through addRefundSuccess, the same callback
						// addRefund uses.
						view.addRefundSuccess()
					else
						ToastUtils.show(bean.message)
				}, { e ->
					view.dismissLoading()
					ToastUtils.show(e.message ?: "")
				}))
	}

	override fun upload(list: List<AlbumFile>) {
		view.showLoading()
		// Files with a null path are skipped. Every other file starts its own upload on the IO
		// scheduler, so the uploadSuccess calls may follow reply order rather than list order.
		for (albumFile in list) {
			albumFile.path?.let { upLoadImg(it) }
		}
	}

	private fun upLoadImg(path: String) {
		val file = File(path)
		Logger.i(file.path)
		val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
		val requestBody = RequestBody.create(MediaType.parse("image/"), file)
		builder.addFormDataPart("file", file.name, requestBody)
		val formBody = builder.build()
		// Only the parts of the built form are passed: a single part named file that carries the
		// file's own name.
		val parts = formBody.parts()
		compositeDisposable.add(Api.getInstance().service.uploadImg(parts, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe({ bean ->
					if (bean.success) {
						// Each successful upload calls uploadSuccess once and leaves the loading
						// indicator showing. A null data or fileId throws and lands in the error
						// lambda, which dismisses the indicator.
						view.uploadSuccess(bean.data!!.fileId!!)
					} else {
						view.dismissLoading()
						ToastUtils.show(bean.message)
					}
				}, {
					view.dismissLoading()
					ToastUtils.show(it.message ?: "")
				}))
	}
}
