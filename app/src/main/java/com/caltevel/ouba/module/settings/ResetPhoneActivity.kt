/*
 * Hosts the phone-number-change navigation graph. Its back button pops fragments first and
 * finishes the activity only when the back stack is empty.
 */
package com.caltevel.ouba.module.settings

import androidx.navigation.Navigation
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity

class ResetPhoneActivity : BaseActivity() {
    override fun layoutContentId(): Int = R.layout.activity_reset_phone

    override fun initView() {
        titleBar.setTitle("修改手机号")
        titleBar.setLeftLayoutClickListener {
            if (!Navigation.findNavController(this, R.id.nav_fragment).popBackStack()) {
                finish()
            }
        }
    }
}
