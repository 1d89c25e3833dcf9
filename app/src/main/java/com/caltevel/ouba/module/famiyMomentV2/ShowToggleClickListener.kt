/*
 * Switches the post text between full length and four lines, using the label's current text as the
 * state; a tap does nothing when the label holds any other text.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.view.View

class ShowToggleClickListener(private val toggle: ContentToggle) : View.OnClickListener {
    override fun onClick(view: View) {
        if (toggle.activity.binding.tvShow.text == "全文") {
            toggle.activity.binding.tvContent.maxLines = Int.MAX_VALUE
            toggle.activity.binding.tvShow.text = "收起"
        } else if (toggle.activity.binding.tvShow.text == "收起") {
            toggle.activity.binding.tvContent.maxLines = 4
            toggle.activity.binding.tvShow.text = "全文"
        }
    }
}
