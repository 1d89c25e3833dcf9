package com.caltevel.ouba.module.message

import android.content.Intent
import android.view.View
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.module.settings.FamilyCerActivity
import kotlin.jvm.internal.Ref

/**
 * Opens the family certification screen for a certification message.
 */
internal class ChatActivityInitView6OnDraw3(
    private val activity: ChatActivity,
    private val customMessageBean: Ref.ObjectRef<CustomOrderMessageBean>
) : View.OnClickListener {

    override fun onClick(v: View) {
            // The logged-in userId is compared with the sender's IM id. When they are equal the
            // current user sent the message, and the click does nothing.
            if (OuBaApplication.instance.tokenInfo.userId != customMessageBean.element.fromImId) {
                activity.startActivity(
                        Intent(activity, FamilyCerActivity::class.java)
                                .putExtra(
                                        "id", customMessageBean.element.certId
                                )
                )
            }
        }

}
