/*
 * Shows the row's refusal reason via showReasonDialog; the !! throws NullPointerException when
 * relRefuseReason is null.
 */
package com.caltevel.ouba.module.home

import android.view.View
import com.caltevel.ouba.data.FamilyMemberBean

class ShowRefuseReasonClickListener(private val adapter: FamilyMemberAdapter, private val item: FamilyMemberBean) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.fragment.showReasonDialog(item.relRefuseReason!!)
    }
}
