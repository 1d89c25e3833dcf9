/*
 * Hosts the account-cancellation navigation flow under a title bar with a close action; back pops
 * the nav back stack, and close always finishes.
 */
package com.caltevel.ouba.module.settings

import android.view.View
import androidx.navigation.findNavController
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity

class CancelAccountActivity : BaseActivity() {

    override fun layoutContentId(): Int = R.layout.activity_cancel_account

    override fun initView() {
        val navController = findNavController(R.id.nav_fragment)
        titleBar.setTitle("注销账号")
        titleBar.setRightText("关闭")
        titleBar.setRightLayoutVisibility(View.VISIBLE)
        titleBar.setLeftLayoutClickListener {
            // popBackStack returns false only when nothing is left to pop, so back finishes the
            // activity only from the first screen.
            if (!navController.popBackStack()) {
                finish()
            }
        }
        titleBar.setRightLayoutClickListener {
            finish()
        }
    }
}
