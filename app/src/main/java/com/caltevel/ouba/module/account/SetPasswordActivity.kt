/*
 * Collects a pair of passwords and submits them in one of three flows, chosen from intent extras.
 * With no "account" extra it changes the password. With "reset" true it resets the password using
 * a verification code. Otherwise it registers, and it can bind a third-party openId. initView
 * relabels the form for the change flow, sets up text watchers that strip spaces and enable the
 * next button, and sends the button's data to the presenter in a freshly cleared map. The
 * presenter answers through the two success callbacks, which ask ActivityManager to pop the
 * earlier screen of that flow and then close this one.
 */
package com.caltevel.ouba.module.account

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caltevel.ouba.R
import com.caltevel.ouba.base.MVPActivity
import com.caltevel.ouba.utils.ActivityManager
import com.caltevel.ouba.utils.CheckInputUtil
import com.caltevel.ouba.utils.ToastUtils

/**
 *@desc: 密码设置
 */
class SetPasswordActivity : MVPActivity<SetPasswordContract.Presenter>(), SetPasswordContract.View {

    /**
     * Whether et_password shows plain text. It starts false, so the field begins masked, and each
     * tap on iv_password_show flips it.
     */
    private var isPwdVis = false
    /**
     * The same visibility toggle for et_password_confirm, flipped by iv_password_confirm_show.
     */
    private var isPwdConfirmVis = false
    /**
     * Request parameters reused across taps on btn_next. Each submit branch clears the map before
     * filling it, so a repeated tap starts from an empty map.
     */
    private var map = HashMap<String, String>()

    /**
     * 布局
     */
    override fun layoutContentId() = R.layout.activity_reset_password

    /**
     * The presenter receives this view so it can call back captchaResetPwdSuccess or
     * registerSuccess.
     */
    override fun createPresenter(): SetPasswordContract.Presenter = SetPasswordPresenter(this)

    override fun initView() {
        titleBar.visibility = View.GONE
        // A missing "account" extra selects the change flow. The first field then takes the old
        // password and the second takes the new one, so the second field is not a repeat of the
        // first in this flow.
        if (intent.getStringExtra("account") == null) {//修改密码
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
            findViewById<TextView>(R.id.tv_password).text = "旧密码"
            findViewById<TextView>(R.id.tv_password_confirm).text = "新密码"
            findViewById<EditText>(R.id.et_password).hint = "请输入旧密码"
            findViewById<EditText>(R.id.et_password_confirm).hint = "请输入新密码"
        } else {
            intent.getBooleanExtra("reset", false)
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        //监听输入变化
        findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Removes every space. For example, "a b c" splits into ["a","b","c"] and rejoins
                // as "abc". setText fires this watcher again, which finds no space and goes on.
                // setSelection then puts the cursor at the end, at index 3.
                if (s.toString().contains(" ")) {
                    val arr = s.toString().split(" ")
                    var sb = StringBuffer()
                    arr.forEach {
                        sb.append(it)
                    }
                    findViewById<EditText>(R.id.et_password).setText(sb.toString())
                    findViewById<EditText>(R.id.et_password).setSelection(sb.length)
                }
                // Enables the next button only while both fields hold something other than
                // whitespace after trimming. Both fields are read here, so the button follows
                // whichever field just changed.
                findViewById<Button>(R.id.btn_next).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.et_password_confirm).text.toString().trim()) &&
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.et_password).text.toString().trim())
                // The clear and show icons appear only while this field is non-empty. Tapping
                // iv_password_del brings an empty value here, which hides them again.
                if (!s.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.iv_password_del).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_password_show).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_password_del).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_password_show).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<EditText>(R.id.et_password_confirm).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same space stripping and button gating as the first field, but this branch
                // toggles the confirm field's own icons.
                if (s.toString().contains(" ")) {
                    val arr = s.toString().split(" ")
                    var sb = StringBuffer()
                    arr.forEach {
                        sb.append(it)
                    }
                    findViewById<EditText>(R.id.et_password_confirm).setText(sb.toString())
                    findViewById<EditText>(R.id.et_password_confirm).setSelection(sb.length)
                }
                findViewById<Button>(R.id.btn_next).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.et_password_confirm).text.toString().trim()) &&
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.et_password).text.toString().trim())
                if (!s.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.iv_password_confirm_del).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_password_confirm_show).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_password_confirm_del).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_password_confirm_show).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        //密码显示or隐藏
        findViewById<ImageView>(R.id.iv_password_show).setOnClickListener {
            // HideReturnsTransformationMethod shows the text as typed and
            // PasswordTransformationMethod masks it. The icon swaps to match the new state.
            isPwdVis = !isPwdVis
            if (isPwdVis) {
                findViewById<EditText>(R.id.et_password).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.iv_password_show).setImageResource(R.mipmap.icon_pwd_notshow)
            } else {
                findViewById<EditText>(R.id.et_password).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.iv_password_show).setImageResource(R.mipmap.icon_pwd_show)
            }

        }
        //确认密码显示or隐藏
        findViewById<ImageView>(R.id.iv_password_confirm_show).setOnClickListener {
            isPwdConfirmVis = !isPwdConfirmVis
            if (isPwdConfirmVis) {
                findViewById<EditText>(R.id.et_password_confirm).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.iv_password_confirm_show).setImageResource(R.mipmap.icon_pwd_notshow)
            } else {
                findViewById<EditText>(R.id.et_password_confirm).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.iv_password_confirm_show).setImageResource(R.mipmap.icon_pwd_show)
            }
        }

        //清除密码
        findViewById<ImageView>(R.id.iv_password_del).setOnClickListener {
            // setText("") runs the watcher, which hides this field's icons and disables btn_next.
            findViewById<EditText>(R.id.et_password).setText("")
        }
        //清除确认密码
        findViewById<ImageView>(R.id.iv_password_confirm_del).setOnClickListener {
            findViewById<EditText>(R.id.et_password_confirm).setText("")
        }

        // Shows the account passed in by the caller. In the change flow that extra is absent.
        findViewById<TextView>(R.id.tv_phone).text = intent.getStringExtra("account")
        //下一步
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Routes by extras. No account, or reset set to true, enters the change and reset
            // block. Any other case registers. For example, account "x" with reset false falls
            // through to the register branch below.
            if (intent.getStringExtra("account") == null || intent.getBooleanExtra("reset", false)) {
                if (intent.getBooleanExtra("reset", false)) {//重置
                    // The reset flow validates the confirm field first and then the first field,
                    // returning at the first one that fails checkPwd. Only when both pass are the
                    // two compared for equality.
                    if (!CheckInputUtil.checkPwd(findViewById<EditText>(R.id.et_password_confirm).text.toString())) {
                        return@setOnClickListener
                    } else {
                        if (!CheckInputUtil.checkPwd(findViewById<EditText>(R.id.et_password).text.toString())) {
                            return@setOnClickListener
                        } else {
                            if (findViewById<EditText>(R.id.et_password).text.toString() !=
                                    findViewById<EditText>(R.id.et_password_confirm).text.toString()) {
                                ToastUtils.show("两次输入的密码不一致")
                                return@setOnClickListener
                            } else {
                                map.clear()
                                // The password is taken from the confirm field, which the check
                                // above has just matched against the first field. Phone and
                                // verifyCode come from the extras.
                                map["password"] = findViewById<EditText>(R.id.et_password_confirm).text.toString()
                                map["phone"] = intent.getStringExtra("account")
                                map["verifyCode"] = intent.getStringExtra("verifyCode")
                                mPresenter.captchaResetPwd(map)
                            }
                        }
                    }

                } else {
                    // The change flow checks the old password's format and then the new one's. It
                    // does no equality check, because the two fields hold different passwords.
                    if (!CheckInputUtil.checkPwd(findViewById<EditText>(R.id.et_password).text.toString())) {
                        return@setOnClickListener
                    } else {
                        if (!CheckInputUtil.checkPwd(findViewById<EditText>(R.id.et_password_confirm).text.toString())) {
                            return@setOnClickListener
                        } else {
                            map.clear()
                            // The new password comes from the second field and the old password
                            // from the first, matching the relabelled form.
                            map["newPassword"] = findViewById<EditText>(R.id.et_password_confirm).text.toString()
                            map["oldPassword"] = findViewById<EditText>(R.id.et_password).text.toString()
                            mPresenter.resetPwd(map)
                        }
                    }
                }
            } else {
                // The register flow marks the first field with a red divider and warning text when
                // it fails checkPwd. The else branch restores both, so a corrected retry clears
                // the warning before the equality check.
                if (!CheckInputUtil.checkPwd(findViewById<EditText>(R.id.et_password).text.toString())) {
                    findViewById<View>(R.id.divider1).setBackgroundColor(resources.getColor(R.color.colorRed))
                    findViewById<TextView>(R.id.tv_waring_pwd).visibility = View.VISIBLE
                    return@setOnClickListener
                } else {
                    findViewById<View>(R.id.divider1).setBackgroundColor(resources.getColor(R.color.colorDivider))
                    findViewById<TextView>(R.id.tv_waring_pwd).visibility = View.INVISIBLE

                    if (findViewById<EditText>(R.id.et_password).text.toString() !=
                            findViewById<EditText>(R.id.et_password_confirm).text.toString()) {
                        ToastUtils.show("两次输入的密码不一致")
                        return@setOnClickListener
                    } else {
                        map.clear()
                        // The account extra is sent under both the account key and the oubaAccount
                        // key.
                        map["account"] = intent.getStringExtra("account")
                        map["oubaAccount"] = intent.getStringExtra("account")
                        map["password"] = findViewById<EditText>(R.id.et_password).text.toString()
                        map["verifyCode"] = intent.getStringExtra("verifyCode")
                        // When openIdType is present, the flow switches to thirdPlatformRegister
                        // and adds openId and openIdType to the same map.
                        if (intent.getStringExtra("openIdType") == null) {//无第三方
                            mPresenter.register(map)
                        } else {
                            map["openId"] = intent.getStringExtra("openId")
                            map["openIdType"] = intent.getStringExtra("openIdType")
                            mPresenter.thirdPlatformRegister(map)
                        }
                    }
                }
            }
        }


    }

    /**
     * 重置密码成功
     */
    override fun captchaResetPwdSuccess() {
        // After a successful reset, ForgetPwdActivity is popped through ActivityManager and this
        // screen finishes, so the user leaves both.
        ToastUtils.show("重置成功")
        ActivityManager.popClass(ForgetPwdActivity::class.java)
        finish()
    }

    /**
     * 注册成功
     */
    override fun registerSuccess() {
        ToastUtils.show("注册成功")
        // Same exit for registration, popping RegisterActivity before finishing.
        ActivityManager.popClass(RegisterActivity::class.java)
        finish()
    }

}
