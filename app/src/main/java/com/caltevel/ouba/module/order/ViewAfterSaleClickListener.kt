/*
 * Opens RefundDetailsActivity for one goods row, passing only its refundNo as the "refundNo"
 * extra, and starts it from the adapter's context.
 */
package com.caltevel.ouba.module.order

import android.content.Intent
import android.view.View
import com.caltevel.ouba.data.DetailsBean

class ViewAfterSaleClickListener(private val adapter: OrderDetailItemAdapter, private val item: DetailsBean) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.context.startActivity(
            Intent(adapter.context, RefundDetailsActivity::class.java).putExtra("refundNo", item.refundNo)
        )
    }
}
