package com.caltevel.ouba.module.order

import android.view.View
import com.caltevel.ouba.data.DetailsBean

/**
 * Shown once the item's after-sale is complete ("13"): applies for after-sale again.
 */
class ViewAfterSale1ClickListener(private val adapter: OrderDetailItemAdapter, private val item: DetailsBean) : View.OnClickListener {

    override fun onClick(v: View) {
        ApplyAfterSaleClickListener(adapter, item).onClick(v)
    }
}
