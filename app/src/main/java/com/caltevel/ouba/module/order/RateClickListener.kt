/*
 * Opens RatedActivity for one goods row, passing the whole DetailsBean as the "detailBean" extra,
 * and starts it from the adapter's context.
 */
package com.caltevel.ouba.module.order

import android.content.Intent
import android.view.View
import com.caltevel.ouba.data.DetailsBean

class RateClickListener(private val adapter: OrderDetailItemAdapter, private val item: DetailsBean) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.context.startActivity(Intent(adapter.context, RatedActivity::class.java).putExtra("detailBean", item))
    }
}
