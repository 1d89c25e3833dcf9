/*
 * Shown when the network is lost, and closes itself once a network reports as available. It checks
 * each time it resumes and each time the retry button is tapped; if there is still no network, the
 * retry tap only shows a toast.
 */
package com.caltevel.ouba.module

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.utils.ToastUtils

/**
 * Shown when the network is lost: it closes itself once a network is available again.
 */
class NoNetActivity : BaseActivity() {

    override fun layoutContentId() = R.layout.activity_no_net

    override fun initView() {
        titleBar.setTitle("网络连接失败")
        findViewById<View>(R.id.btn_retry).setOnClickListener {
            if (isConnected()) finish() else ToastUtils.show("网络连接失败，请检查网络设置")
        }
    }

    override fun onResume() {
        super.onResume()
        if (isConnected()) finish()
    }

    /**
     * A missing active network (null info) counts as disconnected, because the null produced by ?.
     * is not equal to true.
     */
    private fun isConnected(): Boolean {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isAvailable == true
    }
}
