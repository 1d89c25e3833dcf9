/*
 * Draws the index letters in equal vertical cells and turns touches into letter hits for a
 * listener. onDraw and onTouchEvent both divide the view's actual height into those cells, so a
 * finger's y position maps to the letter drawn there. hit remembers the current letter, so moving
 * within one cell does not report it again.
 */
package com.caltevel.ouba.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * The vertical A-Z bar of the city list (letters that start no Chinese city name left out).
 * Touching a letter reports it and its index; lifting the finger reports onCancel.
 */
class LetterIndexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnTouchingLetterChangedListener {
        fun onHit(letter: String, index: Int)
        fun onCancel()
    }

    private val letters = "ABCDEFGHJKLMNPQRSTWXYZ".map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }
    private var listener: OnTouchingLetterChangedListener? = null
    private var hit = -1

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize((20 * resources.displayMetrics.density).toInt(), widthMeasureSpec)
        // Each letter gets 1.5 text sizes of height: with a 36 px text size, the 22 letters ask
        // for 22 × 36 × 1.5 = 1188 px.
        val height = resolveSize((letters.size * paint.textSize * 1.5f).toInt(), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        // Each baseline sits half a text size below its cell's centre, which roughly centres the
        // letter vertically.
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // For example, y = 540 in a 1188 px view gives 540 / 1188 × 22 = 10, the letter L.
                // coerceIn keeps a finger dragged past either end on the first or last letter.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                if (index != hit) {
                    hit = index
                    listener?.onHit(letters[index], index)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Resetting hit makes the next touch report its letter again, even if it is the
                // same one.
                hit = -1
                listener?.onCancel()
            }
        }
        // Claiming every event, including ACTION_DOWN, is what makes the following MOVE and UP
        // events reach this view.
        return true
    }
}
