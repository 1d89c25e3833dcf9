/*
 * Reuses the login layout as a phone-entry screen for registration, hiding the title bar and
 * third-party buttons and swapping texts. An openIdType extra switches it to third-party mode,
 * which hides the links to the login modes and sends the next button's request to
 * sendCaptchaThirdPlatform instead of sendCaptchaRegister. The presenter answers through the
 * RegisterContract.View callbacks, and each success opens CaptchaActivity with the typed phone and
 * a type extra naming the flow.
 */
package com.caltevel.ouba.module.account

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CheckInputUtil
import kotlinx.android.synthetic.main.activity_login.*

class RegisterActivity : MVPActivity<RegisterContract.Presenter>(), RegisterContract.View {

    // Set only in initView from the openIdType extra, and decides which captcha request btn_next
    // sends.
    private var isThirdPlatform = false

    override fun layoutContentId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        titleBar.visibility = View.GONE
        iv_close.setOnClickListener { finish() }
        tv_content.text = this@RegisterActivity.getString(R.string.register_welcome)
        tv_register.text = this@RegisterActivity.getString(R.string.login_sms_login)
        ll_third_login.visibility = View.GONE
        if (intent.getStringExtra("openIdType") != null) { // 第三方登录注册
            tv_content.text = this@RegisterActivity.getString(R.string.register_third_platform)
            isThirdPlatform = true
            tv_register.visibility = View.GONE
            tv_switch_login.visibility = View.GONE
        }
        tv_agreement.setOnClickListener { WebViewActivity.start(this, "偶爸隐私政策", "http://agreement.app.example/index.html") }
        et_username.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled at exactly 11 characters: 10 leaves it disabled and a 12th
                // disables it again. A click still sends nothing unless CheckInputUtil.checkPhone
                // accepts the text.
                btn_next.isEnabled = "$s".length == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        btn_next.setOnClickListener {
            if (CheckInputUtil.checkPhone(et_username.text.toString())) {
                if (isThirdPlatform) {
                    mPresenter.sendCaptchaThirdPlatform(et_username.text.toString())
                } else {
                    mPresenter.sendCaptchaRegister(et_username.text.toString())
                }
            }
        }
        tv_register.setOnClickListener {
            // Both links replace this screen with LoginActivity; sms_login_type is true from this
            // link and false from tv_switch_login, and finish() drops the register screen.
            startActivity(Intent(this@RegisterActivity, LoginActivity::class.java).putExtra("sms_login_type", true))
            finish()
        }
        tv_switch_login.setOnClickListener {
            startActivity(Intent(this@RegisterActivity, LoginActivity::class.java).putExtra("sms_login_type", false))
            finish()
        }

    }

    override fun createPresenter(): RegisterContract.Presenter {
        return RegisterPresenter(this)
    }

    override fun sendCaptchaRegisterSuccess() {
        startActivity(Intent(this@RegisterActivity, CaptchaActivity::class.java).
                putExtra("phone", et_username.text.toString()).putExtra("type", "register"))
    }

    override fun sendCaptchaThirdPlatformSuccess(code: String) {
        // The presenter's code picks the CaptchaActivity type: "0" gives thirdRegister0 and "1"
        // gives thirdRegister1. Both forward openId and openIdType from this screen's intent, and
        // any other code opens nothing.
        if (code == "0") {
            startActivity(Intent(this@RegisterActivity, CaptchaActivity::class.java).putExtra("phone", et_username.text.toString())
                    .putExtra("openId", intent.getStringExtra("openId")).putExtra("type", "thirdRegister0").
                            putExtra("openIdType", intent.getStringExtra("openIdType"))) // 未注册过
        } else if (code == "1") {
            startActivity(Intent(this@RegisterActivity, CaptchaActivity::class.java).putExtra("phone", et_username.text.toString())
                    .putExtra("openId", intent.getStringExtra("openId")).putExtra("type", "thirdRegister1").
                            putExtra("openIdType", intent.getStringExtra("openIdType"))) // 注册过
        }
    }
}
