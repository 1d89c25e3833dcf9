/*
 * Keeps the detail screen's scroll view at its bottom each time the observed view's layout
 * changes.
 */
package com.caltevel.ouba.module.famiyMomentV2

import android.view.View
import com.caltevel.ouba.databinding.ActivityMomentDetailFamilyBinding
import com.orhanobut.logger.Logger

class ScrollToBottomListener(
    private val activity: FamilyMomentDetailActivity
) : View.OnLayoutChangeListener {

    private val binding: ActivityMomentDetailFamilyBinding
        get() = activity.binding

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        Logger.i("addOnLayoutChangeListener")
        val measuredHeight = binding.sv.getChildAt(0).measuredHeight
        // Content height minus visible height gives the bottom offset. For example, a 1500 px
        // child in a 1000 px view scrolls to 500. Content shorter than the view leaves the scroll
        // position unchanged.
        val differenceValue = measuredHeight - binding.sv.height

        if (differenceValue < 0) {
            return
        }
        binding.sv.scrollTo(0, differenceValue)
    }
}
