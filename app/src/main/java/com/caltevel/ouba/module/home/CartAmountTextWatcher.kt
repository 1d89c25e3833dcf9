/*
 * Keeps a cart quantity field from going blank or carrying a leading zero, and picks the delete
 * icon from the typed quantity.
 */
package com.caltevel.ouba.module.home

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView

import com.caltevel.ouba.R

class CartAmountTextWatcher(private val etAmount: EditText, private val icDel: ImageView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Blank input becomes "0" with the cursor after it; setText fires this watcher again,
        // which then sees the non-blank text.
        if (s.isNullOrBlank()) {
            etAmount.setText("0")
            etAmount.setSelection(1)
        } else {

            if (s.length > 1 && s.startsWith("0")) {
                etAmount.setText(s.removeRange(0, 1))
                etAmount.setSelection(1)
            }

            try {
                // A quantity of exactly 1 shows the icon_cart_del_n image and any other number
                // shows icon_cart_del_y; text that fails to parse leaves the icon unchanged.
                if (s.toString().toInt() == 1) icDel.setImageResource(R.mipmap.icon_cart_del_n)
                else icDel.setImageResource(R.mipmap.icon_cart_del_y)
            } catch (throwable: Throwable) {}
        }
    }
}
