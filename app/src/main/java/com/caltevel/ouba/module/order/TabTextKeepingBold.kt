package com.caltevel.ouba.module.order

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.google.android.material.tabs.TabLayout

/** Sets the tab's text; the selected tab's text stays bold, as the order tab screens draw it. */
fun TabLayout.Tab.setTextKeepingBold(text: String?) {
    this.text = if (isSelected && text != null) {
        SpannableString(text).apply { setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
    } else text
}
