/*
 * Deletes the row's invite by id and version through the fragment's presenter; delInviteSuccess
 * then shows a toast and reloads the list.
 */
package com.caltevel.ouba.module.home

import android.view.View
import com.caltevel.ouba.data.FamilyMemberBean

class DeleteInviteClickListener(private val adapter: FamilyMemberAdapter, private val
item: FamilyMemberBean) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.fragment.mPresenter.delInvite(item.id, item.version)

    }
}
