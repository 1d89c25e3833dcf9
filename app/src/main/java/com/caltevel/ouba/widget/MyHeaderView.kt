/*
 * Builds a pull-to-refresh header for SmartRefreshLayout out of a centred row that holds a spinner
 * and a status label, and keeps both in step with the layout's callbacks. onStateChanged swaps the
 * label and shows the spinner only while a refresh is released or running. onFinish then writes
 * the outcome, hides the spinner and tells the layout how long to keep the header open.
 */
package com.caltevel.ouba.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * Pull-to-refresh header of the home page: a spinner and a line of text that follows the
 * refresh state.
 */
class MyHeaderView(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {
    private val progress: ProgressBar
    private val text: TextView

    init {
        // Sizes are dp scaled by density: at density 2.0 the 16 dp padding becomes 32 px and the
        // 20 dp spinner 40 px, with toInt() dropping any fraction.
        val density = resources.displayMetrics.density
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(0, (16 * density).toInt(), 0, (16 * density).toInt())
        }
        // The spinner starts hidden, so an idle header shows only the label.
        progress = ProgressBar(context).apply { visibility = View.GONE }
        row.addView(progress, LinearLayout.LayoutParams((20 * density).toInt(), (20 * density).toInt()).apply {
            rightMargin = (8 * density).toInt()
        })
        text = TextView(context).apply {
            textSize = 13f
            setTextColor(Color.parseColor("#999999"))
            setText("下拉刷新")
        }
        row.addView(text)
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        progress.visibility = if (newState == RefreshState.Refreshing || newState == RefreshState.RefreshReleased) View.VISIBLE else View.GONE
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> text.text = "下拉刷新"
            RefreshState.ReleaseToRefresh -> text.text = "释放立即刷新"
            RefreshState.RefreshReleased, RefreshState.Refreshing -> text.text = "正在刷新…"
            RefreshState.RefreshFinish -> text.text = "刷新完成"
            else -> {}
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Called once the refresh ends; the success flag picks between the done and failed texts.
        text.text = if (success) "刷新完成" else "刷新失败"
        progress.visibility = View.GONE
        // SmartRefreshLayout waits this many milliseconds before it closes the header, which
        // leaves the result text on screen for 300 ms.
        return 300
    }
}
