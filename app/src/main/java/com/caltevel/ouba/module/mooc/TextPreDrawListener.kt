package com.caltevel.ouba.module.mooc

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref

/**
 * Runs once before an item's text is drawn. If the text takes more than three lines, it collapses
 * the text to three lines and shows the toggle as state 2; otherwise it hides the toggle as state
 * 1. Either state is saved in the fragment's mTextStateList by adapter position.
 */
class TextPreDrawListener(
    private val adapter: PlayQueryAdapter,
    private val tvContent: Ref.ObjectRef<TextView>,
    private val state: Ref.IntRef,
    private val tvShow: Ref.ObjectRef<TextView>,
    private val helper: BaseViewHolder
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removed first so the measurement happens only once. Returning true lets this frame draw.
        tvContent.element.getViewTreeObserver()
            .removeOnPreDrawListener(this)
        // States: 1 = fits, 2 = collapsed to 3 lines, 3 = expanded
        if (tvContent.element.getLineCount() > 3) {
            // Example: five lines gives state 2 with three lines shown. Exactly three lines takes
            // the else branch.
            state.element = 2
            tvContent.element.setMaxLines(3)
            tvShow.element.setVisibility(View.VISIBLE)
            tvShow.element.setText("展开")
        } else {
            state.element = 1
            tvShow.element.setVisibility(View.GONE)
        }
        adapter.fragment!!.mTextStateList.put(helper.absoluteAdapterPosition, state.element)
        return true
    }
}
