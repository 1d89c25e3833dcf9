package com.caltevel.ouba.utils

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * The number font (assets/fonts/num.ttf, a subset of DejaVu Sans Condensed Bold) as a span
 * for prices and counts.
 */
class FontsUtil private constructor(context: Context) {
    private val numTypeface: Typeface = try {
        Typeface.createFromAsset(context.assets, "fonts/num.ttf")
    } catch (e: RuntimeException) {
        Typeface.DEFAULT_BOLD
    }

    /** A new span on each read, since one span object can be set on one range only. */
    val myNumTypefaceSpan: MetricAffectingSpan
        get() = TypefaceSpan(numTypeface)

    private class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }

    companion object {
        private var instance: FontsUtil? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FontsUtil =
            instance ?: FontsUtil(context.applicationContext).also { instance = it }
    }
}
