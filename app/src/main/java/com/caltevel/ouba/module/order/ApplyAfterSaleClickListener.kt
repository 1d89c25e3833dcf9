/*
 * Runs in the OrderDetailActivity lifecycle scope, with CoroutineErrorHandler taking any thrown
 * error. A failed check shows the server message and opens nothing. A passed check hands
 * RefundActivity the item's id, title, cover, spec, count and amounts, plus the order status.
 */
package com.caltevel.ouba.module.order

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.DetailsBean
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.module.discount.CoroutineErrorHandler
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Asks the server whether the item may take an after-sale request, then opens RefundActivity with
 * the item; the order status decides which after-sale types RefundActivity offers.
 */
class ApplyAfterSaleClickListener(private val adapter: OrderDetailItemAdapter, private val item: DetailsBean) : View.OnClickListener {

    override fun onClick(v: View) {
        // adapter.context must be an OrderDetailActivity; the cast throws for any other context.
        val activity = adapter.context as OrderDetailActivity
        activity.lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) {
            val result = Api.getInstance().service
                .checkRefundAsync(item.id ?: "", OuBaApplication.getInstance().tokenInfo.jwtToken!!).await()
            if (!result.success) {
                ToastUtils.show(result.message)
                return@launch
            }
            // activity.order is set in getOrderDetailSuccess before this adapter is built, so it
            // is initialised by the time a row can be tapped. refundAmount is the paid amount, or
            // goodsAmount when payAmount is null.
            activity.startActivity(
                Intent(activity, RefundActivity::class.java)
                    .putExtra("orderDetailsId", item.id)
                    .putExtra("orderStatus", activity.order.orderStatus)
                    .putExtra("title", item.title)
                    .putExtra("coverPicture", item.coverPicture)
                    .putExtra("spec", item.spec)
                    .putExtra("goodsCnt", item.goodsCnt)
                    .putExtra("goodsAmount", item.goodsAmount)
                    .putExtra("refundAmount", item.payAmount ?: item.goodsAmount)
            )
        }
    }
}
