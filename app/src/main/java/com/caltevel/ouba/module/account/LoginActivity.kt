/*
 * Runs a login screen that offers SMS-captcha login, account/password login, and WeChat or Alipay
 * third-party login. Button clicks check the input and pass requests to the presenter from
 * createPresenter. The presenter answers through the LoginContract.View methods, which open
 * CaptchaActivity or RegisterActivity, or post "login" on RxBus and finish. The shared map field
 * is refilled before each presenter request and read again in thirdPartLoginSuccess, so it must
 * still hold the last third-party open id. isSmsLogin decides what the next button does, and
 * changeUI keeps the layout in step with it.
 */
package com.caltevel.ouba.module.account

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.AuthTask
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.module.webview.WebViewActivity
import com.caltevel.ouba.utils.CheckInputUtil
import com.caltevel.ouba.utils.CommonDialog
import com.caltevel.ouba.utils.LoginUtils
import com.caltevel.ouba.utils.RxBus
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginActivity : MVPActivity<LoginContract.Presenter>(), LoginContract.View {


    /**
     * Starts in SMS mode. It is flipped by tv_switch_login or set from an intent extra in
     * onNewIntent, and each change is followed by changeUI.
     */
    private var isSmsLogin = true
    /**
     * Request parameters shared by pwdLogin and both third-party logins. The map is cleared before
     * each fill, so only the latest request's keys remain for thirdPartLoginSuccess to read.
     */
    var map = HashMap<String, String>()

    override fun onResume() {
        super.onResume()
        // Closes any loading dialog still showing when the activity returns to the foreground,
        // such as after coming back from a third-party authorization screen.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

    }

    override fun initView() {
        titleBar.visibility = View.GONE
        // Applies the SMS-mode 11-character limit at startup; changeUI sets or clears it again on
        // every mode switch.
        findViewById<EditText>(R.id.et_username).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            WebViewActivity.start(this, "偶爸隐私政策", "http://agreement.app.example/index.html")
        }

        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            startActivity(Intent(this, ForgetPwdActivity::class.java))
        }

        // The button is always enabled; validation happens inside the click handler instead.
        findViewById<Button>(R.id.btn_next).isEnabled = true
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // SMS mode needs only a valid phone number, and the presenter is asked to send a login
            // captcha for it.
            if (isSmsLogin) {
                if (CheckInputUtil.checkPhone(findViewById<EditText>(R.id.et_username).text.toString())) {
                    mPresenter.sendCaptchaLogin(findViewById<EditText>(R.id.et_username).text.toString())
                }
            } else {

                // Only the password is checked; the account text is sent exactly as typed. Every
                // login request built in this class carries clientType "CA".
                if (CheckInputUtil.checkPwd(findViewById<EditText>(R.id.et_password).text.toString())) {
                    map.clear()
                    map["account"] = findViewById<EditText>(R.id.et_username).text.toString()
                    map["password"] = findViewById<EditText>(R.id.et_password).text.toString()
                    map["clientType"] = "CA"
                    mPresenter.pwdLogin(map)
                }
            }
        }

        findViewById<TextView>(R.id.tv_register).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        findViewById<TextView>(R.id.tv_switch_login).setOnClickListener {
            isSmsLogin = !isSmsLogin
            changeUI()
        }

        findViewById<TextView>(R.id.wechat).setOnClickListener {
            showLoading()
            // Only onComplete continues to a login request; cancel and error just hide the loading
            // indicator. WeChat ids are sent with openIdType "1", and Alipay ids with "2" in
            // mHandler.
            UMShareAPI.get(OuBaApplication.appContext).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>) {
                    Logger.i(data.toString())
                    map.clear()
                    map["openId"] = data["openid"]!!
                    map["openIdType"] = "1"
                    map["clientType"] = "CA"
                    mPresenter.thirdPartLogin(map)
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    dismissLoading()
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    dismissLoading()
                }

                override fun onStart(platform: SHARE_MEDIA?) {
                }

            })
        }

        findViewById<TextView>(R.id.ali).setOnClickListener {
            showLoading()
            val authInfo =
                "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=YOUR_ALIPAY_PID&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
            // authV2 runs on a new thread, and its result map goes back to mHandler as message 2,
            // so the presenter call happens on the handler's thread.
            val runnable = Runnable {
                val alipay = AuthTask(this)
                val result = alipay.authV2(authInfo, true)
                val msg = Message()
                msg.what = 2
                msg.obj = result
                mHandler.sendMessage(msg)
            }

            val authThread = Thread(runnable)
            authThread.start()
        }
    }


    // Message 2 carries the Alipay auth result map
    val mHandler = object : Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // this handler runs on the main thread.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2 -> {

                    val aut = msg.obj as Map<String?, String?>
                    val value = aut.get("resultStatus") ?: throw IllegalStateException("")
                    Logger.i(aut.toString())
                    // Only resultStatus "9000" goes on to read an open id.
                    if (TextUtils.equals(value, "9000")) {
                        // The result is an &-separated key=value string. For example,
                        // "x=1&alipay_open_id=abc" yields openId "abc", because substring(15)
                        // drops the 15-character prefix "alipay_open_id=".
                        val authCode = aut.get("result")?.split("&")
                        if (authCode != null) {
                            for (ss in authCode) {
                                if (ss.startsWith("alipay_open_id=")) {
                                    map.clear()
                                    map["openId"] = ss.substring(15)
                                    map["openIdType"] = "2"
                                    map["clientType"] = "CA"
                                    mPresenter.thirdPartLogin(map)
                                }
                            }
                        }
                    }
                }
            }


        }
    }


    override fun layoutContentId(): Int {
        return R.layout.activity_login
    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter(this)
    }


    override fun sendCaptchaLoginSuccess() {
        // Passes the current phone text with type "login"; sendCaptchaRegisterSuccess sends the
        // same phone with type "register".
        startActivity(Intent(this, CaptchaActivity::class.java).putExtra("phone",findViewById<EditText>(R.id.et_username).text.toString()).putExtra("type","login"))
    }

    /**
     * Offers to register the unregistered number. Confirming asks the presenter for a register
     * captcha, and its success arrives in sendCaptchaRegisterSuccess.
     */
    override fun showDialog() {
        CommonDialog.Builder(this)
            .setContent("此手机号尚未注册")
            .setConfirmText(getString(R.string.login_dialog_btn_next))
            .setCancelText(getString(R.string.login_dialog_btn_back))
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    mPresenter.sendCaptchaRegister(findViewById<EditText>(R.id.et_username).text.toString())
                    dialog.dismiss()
                }
            })
            .create().show()
    }

    /**
     * SMS mode limits the username field to an 11-character phone number with a phone keypad and
     * hides the password row. Password mode removes the limit, switches to a text keyboard and
     * shows the password row and the forgot-password link.
     */
    private fun changeUI() {
        if (isSmsLogin) {
            findViewById<TextView>(R.id.tv_switch_login).text = getString(R.string.login_pwd_login)
            findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.GONE
            findViewById<TextView>(R.id.tv_86).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_next).text = "获取验证码"
            findViewById<TextView>(R.id.tv_forget_pwd).visibility = View.GONE

            findViewById<EditText>(R.id.et_username).hint = "请在此输入手机号"
            findViewById<EditText>(R.id.et_username).maxEms = 11
            findViewById<EditText>(R.id.et_username).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
            findViewById<EditText>(R.id.et_username).inputType = InputType.TYPE_CLASS_PHONE

        } else {
            findViewById<TextView>(R.id.tv_switch_login).text = getString(R.string.login_sms_login)
            findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_86).visibility = View.GONE
            findViewById<Button>(R.id.btn_next).text = "登录"

            findViewById<EditText>(R.id.et_username).hint = "请在此输入账号"
            findViewById<EditText>(R.id.et_username).maxEms = 18
            // An empty filter array removes the 11-character limit set for SMS mode.
            findViewById<EditText>(R.id.et_username).filters = arrayOf<InputFilter>()
            findViewById<EditText>(R.id.et_username).inputType = InputType.TYPE_CLASS_TEXT

            findViewById<TextView>(R.id.tv_forget_pwd).visibility = View.VISIBLE
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Falls back to SMS mode when the extra is absent.
        isSmsLogin = intent.getBooleanExtra("sms_login_type", true)
        changeUI()
    }


    override fun sendCaptchaRegisterSuccess() {
        startActivity(Intent(this, CaptchaActivity::class.java).putExtra("phone",findViewById<EditText>(R.id.et_username).text.toString()).putExtra("type","register"))
    }

    override fun thirdPartLoginSuccess(isRegister: Boolean) {
        // When isRegister is false, the open id goes to RegisterActivity along with its type, both
        // read back from map. When it is true, the login finishes the same way as pwdLoginSuccess.
        if (!isRegister) {
            startActivity(Intent(this, RegisterActivity::class.java).putExtra("openId", map["openId"]).putExtra("openIdType", map["openIdType"]))
        } else {
            LoginUtils.loginTransaction()
            RxBus.getInstance().post("login")
            finish()
        }
    }

    /**
     * Records the login, notifies RxBus subscribers with "login", and closes the screen.
     */
    override fun pwdLoginSuccess() {
        LoginUtils.loginTransaction()
        RxBus.getInstance().post("login")
        finish()
    }


}
