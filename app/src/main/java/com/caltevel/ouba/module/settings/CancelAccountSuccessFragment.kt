package com.caltevel.ouba.module.settings

import android.content.Intent
import android.widget.Button

import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.module.account.LoginActivity
import com.caltevel.ouba.module.home.MainActivity
import com.caltevel.ouba.utils.LoginUtils

/**
 * 注销帐号申请成功
 */
class CancelAccountSuccessFragment : BaseFragment() {
    /**
     * Logout runs when this view is first built, so local login state is already cleared before
     * either button is tapped, or if the user backs out; a rebuilt view finds it cleared.
     */
    override fun initView() {
        if (OuBaApplication.instance.isLogin()) LoginUtils.logoutTransaction()
        requireView().findViewById<Button>(R.id.btn_goLogin).setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    MainActivity::class.java
                ).putExtra("type", "home")
            )
            // MainActivity is started first, on the home tab, and LoginActivity on top of it.
            // Leaving the login screen therefore lands on home.
            startActivity(
                Intent(
                    requireContext(),
                    LoginActivity::class.java
                )
            )
        }

        requireView().findViewById<Button>(R.id.btn_goMain).setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    MainActivity::class.java
                ).putExtra("type", "home")
            )
        }
    }

    override fun initData() {}

    override fun layoutContentId(): Int {
        return R.layout.fragment_cancel_success
    }

}
