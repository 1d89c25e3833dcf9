/*
 * Handles the accept action on a pending family invitation. It records the tapped member as the
 * fragment's idCheckItem, then opens FamilyDealInvitationActivity with that member's avatar,
 * remarks (sent as relName), role, phone, id and version, plus agree set to true.
 */
package com.caltevel.ouba.module.home

import android.content.Intent
import android.view.View
import com.caltevel.ouba.data.FamilyMemberBean
import com.caltevel.ouba.module.family.FamilyDealInvitationActivity

class AcceptInviteClickListener(private val adapter: FamilyMemberAdapter, private val item: FamilyMemberBean) : View.OnClickListener {
    override fun onClick(v: View) {
        // This assignment must come before the extras are built, because every extra is read back
        // from idCheckItem, a lateinit field that throws if it is read before any assignment.
        adapter.fragment.idCheckItem = item
        adapter.fragment.startActivity(
            Intent(
                adapter.context,
                FamilyDealInvitationActivity::class.java
            )
                .putExtra("relAvatar", adapter.fragment.idCheckItem.relAvatar)
                .putExtra("relName", adapter.fragment.idCheckItem.remarks)
                .putExtra("relRoleDesc", adapter.fragment.idCheckItem.relRoleDesc)
                .putExtra("relPhone", adapter.fragment.idCheckItem.relPhone)
                .putExtra("id", adapter.fragment.idCheckItem.id)
                .putExtra("version", adapter.fragment.idCheckItem.version)
                .putExtra("agree", true)
        )
    }
}
