/*
 * Edits a nickname, or a remark when the "type" extra is "remark". It returns the trimmed text as
 * the "name" extra with result code 200.
 */
package com.caltevel.ouba.module.settings

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_input_name.*

class InputNameActivity : BaseActivity() {
    override fun layoutContentId(): Int = R.layout.activity_input_name

    override fun initView() {
        var name = "昵称"
        if (intent.getStringExtra("type") == "remark") {
            name = "备注"
        }
        titleBar.setTitle("修改$name")
        titleBar.setYellowRightText("保存")
        // The text is set before the watcher is attached, so for the prefilled name the delete
        // icon keeps the visibility set in the layout.
        et.setText(intent.getStringExtra("name"))
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    ic_del.visibility = View.GONE
                } else {
                    ic_del.visibility = View.VISIBLE
                }
            }

        })
        ic_del.setOnClickListener {
            et.setText("")
        }
        titleBar.setRightLayoutClickListener {
            // The blank check covers whitespace-only input, so the trimmed result below is never
            // empty.
            if (et.text.isBlank()) {
                ToastUtils.show("请输入$name")
                return@setRightLayoutClickListener
            }
            // The result code is 200, not RESULT_OK (-1), so the calling screen must compare
            // against 200.
            setResult(
                200,
                Intent().putExtra("name", et.text.toString().trim())
            )
            finish()
        }
    }
}
