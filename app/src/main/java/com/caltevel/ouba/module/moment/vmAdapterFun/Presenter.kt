/*
 * Opens another user's detail screen from a tapped data-bound view, passing the user id as the
 * "id" extra.
 */
package com.caltevel.ouba.module.moment.vmAdapterFun

import android.content.Intent
import android.view.View
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.module.family.OtherUserDetailActivity

class Presenter {
    fun clickUser(view: View, id: String) {
        // A tap on the signed-in user's own id does nothing.
        if (id == OuBaApplication.instance.tokenInfo.userId) return
        view.context.startActivity(Intent(view.context, OtherUserDetailActivity::class.java)
                .putExtra("id", id))
    }
}
