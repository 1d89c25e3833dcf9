package com.caltevel.ouba.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * With a translucent status bar, adjustResize does not shrink the content when the soft
 * keyboard opens (Android issue 5497): this fits the given root view above the keyboard.
 */
class AndroidBug5497Workaround private constructor(private val content: View) {
    private var usableHeightPrevious = 0

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { possiblyResize() }
    }

    private fun possiblyResize() {
        val frame = Rect()
        content.getWindowVisibleDisplayFrame(frame)
        val usableHeight = frame.bottom
        val fullHeight = content.rootView.height
        val params = content.layoutParams ?: return
        if (usableHeight == usableHeightPrevious || fullHeight == 0) return
        usableHeightPrevious = usableHeight
        params.height = if (usableHeight > 0 && fullHeight - usableHeight > fullHeight / 4) usableHeight
        else ViewGroup.LayoutParams.MATCH_PARENT
        content.requestLayout()
    }

    companion object {
        @JvmStatic
        fun assistActivity(content: View) {
            AndroidBug5497Workaround(content)
        }
    }
}
