/*
 * Lets the user toggle four privacy flags for a friend or relative and hands them back to the
 * caller. initView reads the flags from the starting Intent and sets the matching switches.
 * Tapping the title bar's 完成 button runs setResult, which reads the switches back, encodes each as
 * "1" or "0", and finishes with result code 200 carrying the same four extra keys.
 */
package com.caltevel.ouba.module.family

import android.content.Intent
import android.view.View
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.suke.widget.SwitchButton

/**
 * 亲友隐私设置
 */
class FamilySecretActivity : BaseActivity() {

    private lateinit var cartStatus: String
    private lateinit var concernStatus: String
    private lateinit var historyStatus: String
    private lateinit var momentStatus: String

    override fun layoutContentId(): Int {
        return R.layout.activity_family_secret
    }

    override fun initView() {
        titleBar.setTitle("亲友隐私设置")
        titleBar.setRightText("完成")
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        titleBar.setRightLayoutClickListener(View.OnClickListener {
            setResult()
        })
        cartStatus = intent.getStringExtra("cartStatus")
        concernStatus = intent.getStringExtra("concernStatus")
        historyStatus = intent.getStringExtra("historyStatus")
        momentStatus = intent.getStringExtra("momentStatus")

        val switch_cart = findViewById<SwitchButton>(R.id.switch_cart)
        // Only the exact string "1" turns a switch on; "0" or any other value leaves it off.
        switch_cart.isChecked = cartStatus == "1"

        val switch_concern = findViewById<SwitchButton>(R.id.switch_concern)
        switch_concern.isChecked = concernStatus == "1"

        val switch_history = findViewById<SwitchButton>(R.id.switch_history)
        switch_history.isChecked = historyStatus == "1"

        val switch_moment = findViewById<SwitchButton>(R.id.switch_moment)
        switch_moment.isChecked = momentStatus == "1"

    }

    /**
     * Overwrites the four fields from the switches, so the values sent back are always "1" or "0";
     * an incoming cartStatus of "1" whose switch was turned off comes back as "0".
     */
    private fun setResult() {
        val switch_cart = findViewById<SwitchButton>(R.id.switch_cart)
        cartStatus = if (switch_cart.isChecked) {
            "1"
        } else {
            "0"
        }

        val switch_concern = findViewById<SwitchButton>(R.id.switch_concern)
        concernStatus = if (switch_concern.isChecked) {
            "1"
        } else {
            "0"
        }

        val switch_history = findViewById<SwitchButton>(R.id.switch_history)
        historyStatus = if (switch_history.isChecked) {
            "1"
        } else {
            "0"
        }

        val switch_moment = findViewById<SwitchButton>(R.id.switch_moment)
        momentStatus = if (switch_moment.isChecked) {
            "1"
        } else {
            "0"
        }

        val intent = Intent()
            .putExtra("cartStatus", cartStatus)
            .putExtra("concernStatus", concernStatus)
            .putExtra("historyStatus", historyStatus)
            .putExtra("momentStatus", momentStatus)
        // The caller must match on result code 200 here, since RESULT_OK is -1.
        setResult(200, intent)
        finish()
    }

}
