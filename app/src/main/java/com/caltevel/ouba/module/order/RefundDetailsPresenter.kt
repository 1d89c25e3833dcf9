/*
 * Sends refund detail, cancel, platform, shipping, exchange and logistics requests to the remote
 * Api, each carrying the application's jwtToken, and passes the results to the view. Every request
 * runs on the IO scheduler, delivers on the Android main thread, and keeps its subscription in
 * compositeDisposable. A reply whose success flag is set calls the matching view callback; any
 * other reply has its message shown as a toast. No loading indicator is used, and the view gets no
 * callback when a request fails.
 */
package com.caltevel.ouba.module.order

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

class RefundDetailsPresenter(private val view: RefundDetailsContract.View) : RxjavaPresenter(), RefundDetailsContract.Presenter {
	override fun getRefundDetails(refundNo: String) {
		// The jwtToken must be non-null. The !! is evaluated while the call is being built, so a
		// missing token throws here instead of reaching the error lambda.
		compositeDisposable.add(Api.getInstance().service.getRefund(refundNo, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ bean ->
					if (bean.success)
						// A successful reply with null data throws inside onNext. RxJava routes
						// that to the error lambda, which shows the exception as a toast.
						view.getRefundDetails(bean.data!!)
					else
						ToastUtils.show(bean.message)
				}, { e -> ToastUtils.show(e.message ?: e.toString()) }))
	}

	override fun cancelRefund(map: Map<String, String>) {
		// Gson serializes the map into a JSON object body, so a single entry a to b is sent as
		// {"a":"b"}.
		val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
		Logger.i(map.toString())
		// A failure with a null message falls back to the exception's toString, so the toast still
		// names the error.
		compositeDisposable.add(Api.getInstance().service.cancelRefund(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ bean ->
					if (bean.success)
						view.cancelRefundSuccess()
					else
						ToastUtils.show(bean.message)
				}, { e -> ToastUtils.show(e.message ?: e.toString()) }))
	}

	override fun applyPlat(map: Map<String, String>) {
		val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
		Logger.i(map.toString())
		compositeDisposable.add(Api.getInstance().service.applyPlat(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ bean ->
					if (bean.success)
						view.applyPlatSuccess()
					else
						ToastUtils.show(bean.message)
				}, { e -> ToastUtils.show(e.message ?: e.toString()) }))
	}

	override fun sendOutGoods(map: Map<String, String>) {
		val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
		Logger.i(map.toString())
		compositeDisposable.add(Api.getInstance().service.sendOutGoods(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ bean ->
					if (bean.success)
						view.sendOutGoodsSuccess()
					else
						ToastUtils.show(bean.message)
				}, { e -> ToastUtils.show(e.message ?: e.toString()) }))
	}

	override fun confirmExchange(map: Map<String, String>) {
		val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
		Logger.i(map.toString())
		compositeDisposable.add(Api.getInstance().service.confirmExchange(requestBody, OuBaApplication.getInstance().tokenInfo.jwtToken!!)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ bean ->
					if (bean.success)
						view.confirmExchangeSuccess()
					else
						ToastUtils.show(bean.message)
				}, { e -> ToastUtils.show(e.message ?: e.toString()) }))
	}

	/**
	 * Takes no parameters, so only the token is sent; a successful list is passed whole to the
	 * view.
	 */
	override fun getLogisticsList() {
		compositeDisposable.add(Api.getInstance().service.getLogisticsList(OuBaApplication.getInstance().tokenInfo.jwtToken!!)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ bean ->
					if (bean.success)
						view.getLogisticsListSuccess(bean.data!!)
					else
						ToastUtils.show(bean.message)
				}, { e -> ToastUtils.show(e.message ?: e.toString()) }))
	}
}
