/*
 * Defines the view callbacks and presenter calls for creating or editing a refund, with album
 * images uploaded first to obtain file ids.
 */
package com.caltevel.ouba.module.order

import com.caltevel.ouba.base.BasePresenter
import com.caltevel.ouba.base.BaseView
import com.yanzhenjie.album.AlbumFile

interface RefundContract {
	interface View : BaseView {
		fun uploadSuccess(fileId: String)
		fun addRefundSuccess()
	}

	interface Presenter : BasePresenter {
		fun upload(list: List<AlbumFile>)
		fun addRefund(map: Map<String, Any>)
		fun editRefund(map: Map<String, Any>)
	}
}
