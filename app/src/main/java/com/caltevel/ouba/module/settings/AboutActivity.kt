/*
 * Shows the build's version name and opens the user service agreement and the privacy policy, each
 * under its own title, in WebViewActivity when their rows are tapped.
 */
package com.caltevel.ouba.module.settings

import android.widget.TextView
import com.caltevel.ouba.BuildConfig
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseActivity
import com.caltevel.ouba.module.webview.WebViewActivity

/**
 * 关于偶爸：版本号、用户服务协议、隐私政策
 */
class AboutActivity : BaseActivity() {
    override fun layoutContentId() = R.layout.activity_about

    override fun initView() {
        titleBar.setTitle("关于偶爸")
        // The version is read from the build configuration at compile time, so it matches the
        // installed build.
        findViewById<TextView>(R.id.tv_version).text = "版本 " + BuildConfig.VERSION_NAME
        findViewById<TextView>(R.id.tv_user_service).setOnClickListener {
            WebViewActivity.start(this, "偶爸用户服务协议", "http://agreement.example/info.html")
        }
        findViewById<TextView>(R.id.tv_private).setOnClickListener {
            WebViewActivity.start(this, "偶爸隐私政策", "http://agreement.app.example/index.html")
        }
    }
}
