/*
 * Lets the user request a password-reset captcha by phone number, reusing the login layout with
 * its register, switch and third-party sections hidden. When started with a non-empty "title"
 * extra, it instead verifies the logged-in account's phone, which is prefilled and locked. A valid
 * number is passed to ForgetPwdPresenter, and its success callback opens CaptchaActivity with the
 * phone and the type "resetPwd".
 */
package com.caltevel.ouba.module.account

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.utils.CheckInputUtil
import kotlinx.android.synthetic.main.activity_login.*

class ForgetPwdActivity : MVPActivity<ForgetPwdContract.Presenter>(), ForgetPwdContract.View {

    override fun layoutContentId(): Int = R.layout.activity_login
    override fun createPresenter(): ForgetPwdContract.Presenter = ForgetPwdPresenter(this)

    override fun initView() {
        titleBar.visibility = View.GONE
        iv_close.setOnClickListener { finish() }
        tv_title.text = getString(R.string.login_forget_password)
        tv_title.visibility = View.VISIBLE
        tv_content.text = getString(R.string.forget_pwd_title)
        tv_content.textSize = 20F
        tv_register.visibility = View.GONE
        tv_switch_login.visibility = View.GONE
        ll_third_login.visibility = View.GONE
        btn_next.text = getString(R.string.forget_pwd_btn)

        // 带标题进入时用于验证当前已登录账号的手机号
        val title = intent.getStringExtra("title")
        // In this mode the button is enabled right away, because the locked field can't be edited
        // to trigger the watcher below.
        if (!title.isNullOrEmpty()) {
            tv_title.text = intent.getStringExtra("title")
            tv_content.text = "验证当前手机号"
            et_username.setText(OuBaApplication.instance.userInfo?.phone)
            et_username.isEnabled = false
            btn_next.isEnabled = true
            tv_agreement.visibility = View.INVISIBLE
        }


        // Registered after the prefill, so the setText above does not run this watcher and
        // override the enabling.
        et_username.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the length is checked here, so any 11 characters enable the button; the
                // click handler still runs CheckInputUtil.checkPhone before sending.
                btn_next.isEnabled = s.toString().length == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        btn_next.setOnClickListener({
            if (CheckInputUtil.checkPhone(et_username.text.toString()))
                mPresenter.sendCaptchaResetPwd(et_username.text.toString())
        })
    }

    override fun sendCaptchaResetPwdSuccess() {
        startActivity(
                Intent(this, CaptchaActivity::class.java)
                        .putExtra("phone", et_username.text.toString())
                        .putExtra("type", "resetPwd"))
    }
}
