/*
 * Account-security screen that shows the phone number from the launching intent. Its rows open the
 * password reset, phone reset and account cancellation screens, and it checks login state on every
 * resume.
 */
package com.caltevel.ouba.module.settings

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.module.home.MainActivity

class EditAccountActivity : BaseActivity(){
    override fun initView() {
        titleBar.setTitle("账号安全")
        // If the "phone" extra is missing, the text view is left empty.
        findViewById<TextView>(R.id.tv_phone).text = intent.getStringExtra("phone")
        findViewById<LinearLayout>(R.id.ll_edit_pwd).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ResetPWDActivity::class.java
                )
            )
        }
        findViewById<LinearLayout>(R.id.ll_edit_phone).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ResetPhoneActivity::class.java
                )
            )
        }
        findViewById<LinearLayout>(R.id.ll_cancel_account).setOnClickListener {
            // 注销帐号
            startActivity(
                Intent(
                    this,
                    CancelAccountActivity::class.java
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Once login state has been cleared, for example by the logout on the cancellation success
        // screen, returning here opens MainActivity with type "home" instead of showing account
        // settings. This activity itself is not finished.
        if (!OuBaApplication.getInstance().isLogin()){
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java
                ).putExtra("type", "home")
            )
        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_edit_account
    }

}
