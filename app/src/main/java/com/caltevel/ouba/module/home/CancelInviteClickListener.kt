/*
 * Cancels the row's pending invite by id and version through the fragment's presenter;
 * cancelInviteSuccess then reloads the list.
 */
package com.caltevel.ouba.module.home

import android.view.View
import com.caltevel.ouba.data.FamilyMemberBean

class CancelInviteClickListener(private val adapter: FamilyMemberAdapter, private val item: FamilyMemberBean) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.fragment.mPresenter.cancelInvite(item.id, item.version)

    }
}
