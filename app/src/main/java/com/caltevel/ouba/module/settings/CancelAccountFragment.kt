/*
 * Lets the user pick one of six account-cancellation reasons and sends the chosen code and its
 * description to the next screen. All six rows share one click handler. It clears every checkbox
 * icon and hides the free-text area, then marks the tapped row. The fields keep the choice so
 * onResume can mark it again, and the submit button checks it before navigating.
 */
package com.caltevel.ouba.module.settings

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.navigation.fragment.findNavController

import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.utils.ToastUtils

/**
 * 选择注销原因
 */
class CancelAccountFragment : BaseFragment(), View.OnClickListener {
    /**
     * Reason code "1" to "6", matching rows ll_1 to ll_6. Empty means no row has been chosen yet,
     * and the submit button rejects that.
     */
    private var destroyType = ""
    /**
     * Text sent with the code: a fixed phrase for codes 1 to 5, or the user's trimmed input for
     * code 6.
     */
    private var destroyTypeDesc = ""
    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.ll_1).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_2).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_3).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_4).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_5).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_6).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn).setOnClickListener {
            // An empty code means no row was tapped, so a toast is shown and nothing navigates.
            if (destroyType.isEmpty()) {
                ToastUtils.show("请选择注销原因")
                return@setOnClickListener
            }
            // For code 6 the box is read again here because onClick read it when the row was
            // tapped, before the user typed. For example, tap row 6, then type "too slow": only
            // this read sends "too slow".
            if (destroyType == "6") {
                destroyTypeDesc =
                    requireView().findViewById<EditText>(R.id.et_destroyTypeDesc).text.toString()
                        .trim()
                // Whitespace-only input counts as empty, so the user stays here until a real
                // reason is typed.
                if (requireView().findViewById<EditText>(R.id.et_destroyTypeDesc).text.toString()
                        .trim().isBlank() == true
                ) {
                    ToastUtils.show("请输入注销原因")
                    return@setOnClickListener
                }
            }
            // Both values become navigation arguments under the keys destroyType and
            // destroyTypeDesc.
            findNavController().navigate(
                CancelAccountFragmentDirections.actionCancelAccountFragmentToCancelAccountDescFragment(
                    destroyType, destroyTypeDesc
                )
            )
        }
    }

    override fun initData() {
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_cancel_account
    }

    /**
     * Every icon is reset before one is set, so at most one row is selected and the rows act as a
     * single-choice group.
     */
    override fun onClick(v: View) {
        requireView().findViewById<ImageView>(R.id.cb_1).isSelected = false
        requireView().findViewById<ImageView>(R.id.cb_2).isSelected = false
        requireView().findViewById<ImageView>(R.id.cb_3).isSelected = false
        requireView().findViewById<ImageView>(R.id.cb_4).isSelected = false
        requireView().findViewById<ImageView>(R.id.cb_5).isSelected = false
        requireView().findViewById<ImageView>(R.id.cb_6).isSelected = false
        // Hidden on every tap, so the text box shows only while row 6 is the choice.
        requireView().findViewById<LinearLayout>(R.id.ll_destroyTypeDesc).visibility = View.GONE
        when (v.id) {
            R.id.ll_1 -> {
                destroyType = "1"
                destroyTypeDesc = "需要换绑手机号"
                requireView().findViewById<ImageView>(R.id.cb_1).isSelected = true
            }

            R.id.ll_2 -> {
                destroyType = "2"
                destroyTypeDesc = "该手机号弃用"
                requireView().findViewById<ImageView>(R.id.cb_2).isSelected = true
            }

            R.id.ll_3 -> {
                destroyType = "3"
                destroyTypeDesc = "安全/隐私顾虑"
                requireView().findViewById<ImageView>(R.id.cb_3).isSelected = true
            }

            R.id.ll_4 -> {
                destroyType = "4"
                destroyTypeDesc = "购物体验不好"
                requireView().findViewById<ImageView>(R.id.cb_4).isSelected = true
            }

            R.id.ll_5 -> {
                destroyType = "5"
                destroyTypeDesc = "使用不够方便"
                requireView().findViewById<ImageView>(R.id.cb_5).isSelected = true
            }
            R.id.ll_6 -> {
                destroyType = "6"
                requireView().findViewById<LinearLayout>(R.id.ll_destroyTypeDesc).visibility =
                    View.VISIBLE
                // Usually blank when the row is tapped; the submit button reads the box again.
                destroyTypeDesc =
                    requireView().findViewById<EditText>(R.id.et_destroyTypeDesc).text.toString()
                        .trim()
                requireView().findViewById<ImageView>(R.id.cb_6).isSelected = true

            }
        }
    }

    /**
     * destroyType outlives the view, for example after returning from the next screen. Here its
     * matching icon is marked again, and for code 6 the text area is shown. An empty code marks
     * nothing.
     */
    override fun onResume() {
        super.onResume()
        when (destroyType) {
            "1" -> {
                requireView().findViewById<ImageView>(R.id.cb_1).isSelected = true
            }

            "2" -> {
                requireView().findViewById<ImageView>(R.id.cb_2).isSelected = true
            }

            "3" -> {
                requireView().findViewById<ImageView>(R.id.cb_3).isSelected = true
            }

            "4" -> {
                requireView().findViewById<ImageView>(R.id.cb_4).isSelected = true
            }

            "5" -> {
                requireView().findViewById<ImageView>(R.id.cb_5).isSelected = true
            }

            "6" -> {
                requireView().findViewById<ImageView>(R.id.cb_6).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.ll_destroyTypeDesc).visibility =
                    View.VISIBLE
            }
        }

    }

}
