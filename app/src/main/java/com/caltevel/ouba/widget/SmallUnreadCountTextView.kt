package com.caltevel.ouba.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The small red badge with an unread count (white text on a red pill, unless the layout gives
 * its own background).
 */
class SmallUnreadCountTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        if (background == null) {
            val density = resources.displayMetrics.density
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#F5222D"))
                cornerRadius = 8 * density
            }
            setTextColor(Color.WHITE)
            minWidth = (16 * density).toInt()
            minHeight = (16 * density).toInt()
            setPadding((4 * density).toInt(), 0, (4 * density).toInt(), 0)
        }
    }
}
