/*
 * On click, flips the item's state between collapsed (2, three lines) and expanded (3, unlimited
 * lines), swaps the toggle label, and saves the state in the fragment's mTextStateList under the
 * item's adapter position.
 */
package com.caltevel.ouba.module.mooc

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref

class ExpandClickListener(
    private val adapter: PlayQueryAdapter,
    private val state: Ref.IntRef,
    private val tvContent: Ref.ObjectRef<TextView>,
    private val tvShow: Ref.ObjectRef<TextView>,
    private val helper: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Toggles between collapsed (2) and expanded (3)
        if (state.element == 2) {
            state.element = 3
            tvContent.element.setMaxLines(Int.MAX_VALUE)
            tvShow.element.setText("收起")
        } else if (state.element == 3) {
            state.element = 2
            tvContent.element.setMaxLines(3)
            tvShow.element.setText("展开")
        }
        // Runs for every state, so a state of 1 is stored unchanged; the adapter's fragment must
        // be set or this throws.
        adapter.fragment!!.mTextStateList.put(helper.absoluteAdapterPosition, state.element)
    }
}
