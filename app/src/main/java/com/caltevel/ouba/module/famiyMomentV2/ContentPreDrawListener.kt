/*
 * After layout, folds post text longer than four lines down to four and shows the toggle label;
 * shorter text hides the label instead.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.view.View
import android.view.ViewTreeObserver

class ContentPreDrawListener(private val toggle: ContentToggle) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Unregistered at once so this check runs a single time rather than before every draw.
        toggle.activity.binding.tvContent.viewTreeObserver.removeOnPreDrawListener(this)
        if (toggle.activity.binding.tvContent.lineCount > 4) {
            toggle.activity.binding.tvContent.maxLines = 4
            toggle.activity.binding.tvShow.visibility = View.VISIBLE
            toggle.activity.binding.tvShow.text = "全文"
        } else {
            toggle.activity.binding.tvShow.visibility = View.GONE
        }
        return true
    }
}
