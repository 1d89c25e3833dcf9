/*
 * Takes the six-digit SMS code for the flow named by the "type" extra, for the phone number in the
 * "phone" extra. On entry it only starts the 60-second resend countdown, because the code has
 * already been sent by the previous screen. Next either logs in by SMS through the presenter,
 * registers directly when the no-password link is used, or passes the code to SetPasswordActivity.
 * The presenter answers through the View callbacks; for a third-party login on a registered phone,
 * those callbacks bind the open id before the login completes.
 */
package com.caltevel.ouba.module.account

import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.RxBus
import com.caltevel.ouba.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 输入短信验证码。type: login 验证码登录, register 注册, resetPwd 忘记密码,
 * thirdRegister0 第三方登录且手机号未注册, thirdRegister1 第三方登录且手机号已注册
 */
class CaptchaActivity : MVPActivity<CaptchaContract.Presenter>(), CaptchaContract.View {

    /**
     * Both extras have defaults when absent: an empty phone, and "login" as the type.
     */
    private val phone by lazy { intent.getStringExtra("phone") ?: "" }
    private val type by lazy { intent.getStringExtra("type") ?: "login" }
    private val disposables = CompositeDisposable()
    private var timer: CountDownTimer? = null
    /**
     * Set once binding the open id has succeeded, so the second loginSuccess call finishes the
     * login instead of binding again.
     */
    private var bound = false

    override fun layoutContentId() = R.layout.activity_captcha

    override fun createPresenter(): CaptchaContract.Presenter = CaptchaPresenter(this)

    override fun initView() {
        titleBar.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_phone).text = "验证码已发送至 +86 $phone"
        val etCode = findViewById<EditText>(R.id.et_code)
        val btnNext = findViewById<Button>(R.id.btn_next)
        btnNext.isEnabled = false
        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only at exactly six characters after trimming; seven or more
                // disable it again.
                btnNext.isEnabled = s.toString().trim().length == 6
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<TextView>(R.id.tv_resend).setOnClickListener { resend() }
        btnNext.setOnClickListener { next(etCode.text.toString().trim()) }
        val tvNoPwd = findViewById<TextView>(R.id.tv_no_pwd)
        // The no-password shortcut is offered only in the two account-creating flows.
        tvNoPwd.visibility = if (type == "register" || type == "thirdRegister0") View.VISIBLE else View.GONE
        // Reuses the Next button's six-character check before submitting without a password.
        tvNoPwd.setOnClickListener { if (btnNext.isEnabled) next(etCode.text.toString().trim(), true) }
        // 进入页面时验证码已由上一页发送
        countDown()
    }

    /**
     * Branch order matters. Login and thirdRegister1 always log in by SMS, and noPwd counts only
     * for register and thirdRegister0. Every other case goes to SetPasswordActivity and closes
     * this screen: resetPwd, and the two register flows without noPwd.
     */
    private fun next(code: String, noPwd: Boolean = false) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["verifyCode"] = code
        when {
            type == "login" || type == "thirdRegister1" -> {
                map["clientType"] = "CA"
                mPresenter.loginBySms(map)
            }
            noPwd && type == "register" -> mPresenter.register(map)
            // map + openIdMap() builds a new map with openId and openIdType added to phone and
            // verifyCode.
            noPwd && type == "thirdRegister0" -> mPresenter.thirdPlatformRegister(map + openIdMap())
            else -> {
                // 设置密码，验证码随注册或重置一起提交
                val intent = Intent(this, SetPasswordActivity::class.java).putExtra("account", phone).putExtra("verifyCode", code)
                if (type == "resetPwd") intent.putExtra("reset", true)
                // The open id pair travels as separate string extras under the same keys.
                if (type == "thirdRegister0") openIdMap().forEach { (k, v) -> intent.putExtra(k, v) }
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Missing openId or openIdType extras are sent as empty strings.
     */
    private fun openIdMap() = mapOf("openId" to (intent.getStringExtra("openId") ?: ""), "openIdType" to (intent.getStringExtra("openIdType") ?: ""))

    private fun resend() {
        val service = Api.instance.service
        // Any type other than login, register and resetPwd uses the third-platform send endpoint,
        // including both third-party flows.
        val send = when (type) {
            "login" -> service.sendCaptchaLogin(phone)
            "register" -> service.sendCaptchaRegister(phone)
            "resetPwd" -> service.sendCaptchaForgetPwd(phone)
            else -> service.sendCaptchaThirdPlatform(phone)
        }
        disposables.add(send.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only an accepted send restarts the countdown; a refused one shows the server's
                // message.
                if (it.success) countDown() else ToastUtils.show(it.message)
            }, { ToastUtils.show("验证码发送失败，请检查网络后重试") }))
    }

    private fun countDown() {
        val tvResend = findViewById<TextView>(R.id.tv_resend)
        tvResend.isEnabled = false
        // Cancels any running timer so that two countdowns never write to the resend link at once.
        timer?.cancel()
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds rounded down; for example, 59999 ms reads as 59s.
                tvResend.text = "${millisUntilFinished / 1000}s后重新获取"
            }

            override fun onFinish() {
                tvResend.isEnabled = true
                tvResend.text = "重新获取验证码"
            }
        }.start()
    }

    override fun loginSuccess() {
        // 第三方登录且手机号已注册：验证码登录后绑定第三方账号
        if (type == "thirdRegister1" && !bound) return mPresenter.bindingOpenId(openIdMap())
        LoginUtils.loginTransaction()
        RxBus.getInstance().post("login")
        // Removes the register and login screens from the stack so the whole login flow closes
        // with this screen.
        ActivityManager.popClass(RegisterActivity::class.java)
        ActivityManager.popClass(LoginActivity::class.java)
        finish()
    }

    override fun bindingOpenIdSuccess() {
        ToastUtils.show("绑定成功")
        bound = true
        loginSuccess()
    }

    override fun captchaResetPwdSuccess() {
        ToastUtils.show("重置成功")
        ActivityManager.popClass(ForgetPwdActivity::class.java)
        finish()
    }

    override fun resetPhoneCaptchaSuccess() {
        ToastUtils.show("修改成功")
        finish()
    }

    /**
     * Cancels the timer and drops pending send subscriptions so that no callback updates this
     * finished screen.
     */
    override fun onDestroy() {
        timer?.cancel()
        disposables.clear()
        super.onDestroy()
    }
}
