package com.caltevel.ouba.module.message

import android.content.Intent
import android.view.View
import com.caltevel.ouba.data.CustomOrderMessageBean
import com.caltevel.ouba.module.mooc.CourseDetailActivity

/**
 * Opens the course detail screen for a course message.
 */
internal class MoocClickListener(
    private val activity: ChatActivity,
    private val customMessageBean: CustomOrderMessageBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The moocId is passed under the plain key "id", and that is the key the course screen
        // reads.
        activity.startActivity(
                Intent(activity, CourseDetailActivity::class.java)
                        .putExtra("id", customMessageBean.moocId)
        )
    }
}
