/*
 * Decides for each gesture whether SwipeRefreshLayout may intercept it. Once a drag has moved
 * sideways past the touch slop, and farther than it moved vertically, the gesture is marked
 * horizontal and left to the children until the next finger-down.
 */
package com.caltevel.ouba.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * A SwipeRefreshLayout that leaves horizontal drags (banners, pagers) to its children and only
 * takes vertical ones.
 */
class VerticalSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var horizontal = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                horizontal = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a gesture is marked horizontal it stays with the children, even if it turns
                // vertical later.
                if (horizontal) return false
                val dx = abs(ev.x - startX)
                // With a slop of 8 px, a move of dx 20 and dy 5 marks the gesture horizontal; dx
                // 6, or dy 25, passes the event on to the refresh logic.
                if (dx > touchSlop && dx > abs(ev.y - startY)) {
                    horizontal = true
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> horizontal = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
