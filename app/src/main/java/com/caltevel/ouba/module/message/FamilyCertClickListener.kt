package com.caltevel.ouba.module.message

import android.content.Intent
import android.view.View
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.module.settings.FamilyCerActivity

/**
 * Opens the family certification screen for a certification message.
 */
internal class FamilyCertClickListener(
    private val activity: ChatActivity,
    private val customMessageBean: CustomOrderMessageBean
) : View.OnClickListener {

    override fun onClick(v: View) {
            // The logged-in userId is compared with the sender's IM id. When they are equal the
            // current user sent the message, and the click does nothing.
            if (OuBaApplication.instance.tokenInfo.userId != customMessageBean.fromImId) {
                activity.startActivity(
                        Intent(activity, FamilyCerActivity::class.java)
                                .putExtra(
                                        "id", customMessageBean.certId
                                )
                )
            }
        }

}
