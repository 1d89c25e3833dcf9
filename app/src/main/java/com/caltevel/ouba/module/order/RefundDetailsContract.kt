/*
 * Pairs a refund details screen with its presenter. Each presenter request that gets a successful
 * reply answers through the matching view callback, such as the refund details loaded by refund
 * number.
 */
package com.caltevel.ouba.module.order

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.caltevel.ouba.data.LogisticsInfo
import com.caltevel.ouba.data.RefundBean

interface RefundDetailsContract {
	interface View : BaseView {
		fun getRefundDetails(refundBean: RefundBean)
		fun cancelRefundSuccess()
		fun applyPlatSuccess()
		fun sendOutGoodsSuccess()
		fun confirmExchangeSuccess()
		fun getLogisticsListSuccess(data: List<LogisticsInfo>)
	}

	interface Presenter : BasePresenter {
		fun getRefundDetails(refundNo: String)
		/**
		 * Map entries are sent as a JSON object.
		 */
		fun cancelRefund(map: Map<String, String>)
		fun applyPlat(map: Map<String, String>)
		fun sendOutGoods(map: Map<String, String>)
		fun confirmExchange(map: Map<String, String>)
		fun getLogisticsList()

	}
}
