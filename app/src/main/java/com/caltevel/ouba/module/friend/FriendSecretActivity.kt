/*
 * Shows two friend-permission switches preset from intent extras and hands their states back to
 * the calling screen. Each switch stands for the string "1" when on and "0" when off, both when
 * read in and when returned. Tapping the title bar's right text sends the result and closes the
 * screen.
 */
package com.caltevel.ouba.module.friend

import android.content.Intent
import android.view.View

import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.suke.widget.SwitchButton

class FriendSecretActivity : BaseActivity() {
    private lateinit var friShieldViewHimStatus: String
    private lateinit var friShieldViewMeStatus: String

    override fun layoutContentId(): Int {
        return R.layout.activity_friend_secret
    }

    override fun initView() {
        titleBar.setTitle("好友权限")
        titleBar.setRightText("完成")
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        titleBar.setRightLayoutClickListener(View.OnClickListener {
            setResult()
        })

        // Both extras are required: if either is missing, !! throws while the screen is being set
        // up.
        friShieldViewHimStatus = intent.getStringExtra("friShieldViewHimStatus")!!
        friShieldViewMeStatus = intent.getStringExtra("friShieldViewMeStatus")!!

        // Only the exact string "1" turns a switch on; "0", an empty string or any other value
        // leaves it off.
        findViewById<SwitchButton>(R.id.cb_friShieldViewHimStatus).isChecked = friShieldViewHimStatus == "1"
        findViewById<SwitchButton>(R.id.cb_friShieldViewMeStatus).isChecked = friShieldViewMeStatus == "1"
    }

    private fun setResult(){
        friShieldViewHimStatus = if (findViewById<SwitchButton>(R.id.cb_friShieldViewHimStatus).isChecked) "1" else "0"
        friShieldViewMeStatus = if (findViewById<SwitchButton>(R.id.cb_friShieldViewMeStatus).isChecked) "1" else "0"

        val intent = Intent()
        intent.putExtra("friShieldViewHimStatus",friShieldViewHimStatus)
        intent.putExtra("friShieldViewMeStatus",friShieldViewMeStatus)
        // This calls Activity.setResult(int, Intent), not the private no-argument method, so the
        // caller must check for result code 200 rather than RESULT_OK.
        setResult(200,intent)
        finish()
    }
}
