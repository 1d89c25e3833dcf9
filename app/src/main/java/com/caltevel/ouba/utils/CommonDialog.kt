/*
 * Builds a modal dialog from the dialog_register layout with a title, message, description and
 * confirm and cancel buttons. Builder gathers optional settings and applies them all in create.
 * That method constructs the dialog, whose init has already bound the views, then sets texts,
 * visibility, cancelability and click handlers. Cancel always dismisses the dialog, while confirm
 * only calls its listener.
 */
package com.caltevel.ouba.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.caltevel.ouba.R

class CommonDialog constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private lateinit var title: TextView
    private lateinit var message: TextView
    private lateinit var desc: TextView
    private lateinit var btn_no: Button
    private lateinit var btn_yes: Button


    /**
     * Views must be bound here in the constructor, because create writes to them straight after
     * construction.
     */
    init {
        initView()

    }

    class Builder(val context: Context) {
        private var title: String? = null
        private var message: CharSequence? = null
        private var desc: CharSequence? = null
        private var btConfirmText: String? = null
        private var tvCancelText: String? = null
        /**
         * By default the cancel button is shown and the dialog is cancelable, unless the setters
         * change them.
         */
        private var isCancelVisible: Boolean = true
        private var isCancelAble = true

        private var confirmListener: OnConfirmListener? = null
        private var cancelListener: OnCancelListener? = null

        fun setOnConfirmListener(confirmListener: OnConfirmListener): Builder {
            this.confirmListener = confirmListener
            return this
        }

        fun setDesc(desc:CharSequence): Builder {
            this.desc = desc
            return this
        }

        fun setOnCancelListener(cancelListener: OnCancelListener): Builder {
            this.cancelListener = cancelListener
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContent(content: CharSequence): Builder {
            this.message = content
            return this
        }

        fun setConfirmText(btConfirmText: String): Builder {
            this.btConfirmText = btConfirmText
            return this
        }

        fun setCancelText(tvCancelText: String): Builder {
            this.tvCancelText = tvCancelText
            return this
        }

        fun setCancelVisible(isCancelVisible: Boolean): Builder {
            this.isCancelVisible = isCancelVisible
            return this
        }

        fun setIsCancel(isCancelable: Boolean): Builder {
            isCancelAble = isCancelable
            return this
        }

        fun create(): CommonDialog {
            val dialog = CommonDialog(context, R.style.Theme_Dialog)
            // An unset title, message or desc leaves the layout's own text in place.
            title?.let {
                dialog.title.text = title
            }
            message?.let {
                dialog.message.text = message
            }
            desc?.let {
                dialog.desc.text = desc
            }
            // Button labels fall back to fixed Chinese defaults for confirm and cancel.
            dialog.btn_yes.text = btConfirmText ?: "确认"
            dialog.btn_no.text = tvCancelText ?: "取消"
            dialog.btn_no.visibility = if (isCancelVisible) View.VISIBLE else View.GONE
            // Dialog.setCancelable decides whether the back key can dismiss the dialog; it does
            // not affect the cancel button.
            dialog.setCancelable(isCancelAble)
            // The listener runs before dismiss, so the dialog is still showing when it is called.
            if (cancelListener != null) {
                dialog.btn_no.setOnClickListener {
                    cancelListener!!.onClick(dialog)
                    dialog.dismiss()
                }
            } else {
                dialog.btn_no.setOnClickListener {
                    dialog.dismiss()
                }
            }

            // Confirm never dismisses on its own, so the listener must call dismiss, and with no
            // listener the button gets no click handler.
            if (confirmListener != null) {
                dialog.btn_yes.setOnClickListener {
                    confirmListener!!.onClick(dialog)
                }
            }
            return dialog
        }

    }


    /**
     * As a fun interface it accepts a lambda, whereas OnCancelListener below is a plain interface
     * and needs an object expression.
     */
    fun interface OnConfirmListener {
        fun onClick(dialog: Dialog)
    }

    interface OnCancelListener {
        fun onClick(dialog: Dialog)
    }

    private fun initView() {
        setContentView(R.layout.dialog_register)
        title = findViewById(R.id.title)
        message = findViewById(R.id.message)
        desc = findViewById(R.id.desc)
        btn_no = findViewById(R.id.btn_no)
        btn_yes = findViewById(R.id.btn_yes)
    }

}
