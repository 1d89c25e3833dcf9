/*
 * Second step of changing the login password. It validates the new password and its confirmation,
 * then posts the user's phone, the code passed on by ResetPWDCaptchaFragment, and the new
 * password. On success it closes the whole host activity.
 */
package com.caltevel.ouba.module.settings

import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.CheckInputUtil
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * 修改登录密码第二步：用验证码设置新密码
 */
class ResetPWDFragment : BaseFragment() {
    private val args: ResetPWDFragmentArgs by navArgs()

    override fun layoutContentId() = R.layout.fragment_reset_pwd

    override fun initView() {
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val password = requireView().findViewById<EditText>(R.id.et_password).text.toString()
            val confirm = requireView().findViewById<EditText>(R.id.et_password_confirm).text.toString()
            // checkPwd shows its own toast on failure, so only the mismatch case needs one here.
            // The confirmation is compared only after the password itself passes.
            if (!CheckInputUtil.checkPwd(password)) return@setOnClickListener
            if (password != confirm) {
                ToastUtils.show("两次输入的密码不一致")
                return@setOnClickListener
            }
            val map = hashMapOf(
                "phone" to OuBaApplication.instance.userInfo?.phone,
                "verifyCode" to args.verifyCode,
                "password" to password
            )
            showLoading()
            lifecycleScope.launch(failed()) {
                val result = Api.getInstance().service.captchaResetPwdAsync(jsonBody(map)).await()
                dismissLoading()
                if (result.success) {
                    ToastUtils.show("修改成功")
                    // Finishing the host activity, rather than navigating back, closes the whole
                    // password flow at once.
                    requireActivity().finish()
                } else {
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    override fun initData() {
    }
}
