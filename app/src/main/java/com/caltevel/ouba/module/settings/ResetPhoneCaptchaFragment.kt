/*
 * Second step of changing the bound phone. The new number arrives as a navigation argument, and
 * the send button starts locked because the previous step has just sent a code. A six-digit code
 * then rebinds the phone using the user's token. On success the cached userInfo phone is updated
 * to match, a toast confirms, and the host activity closes.
 */
package com.caltevel.ouba.module.settings

import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * 修改手机号第二步：输入新手机号收到的验证码，完成换绑
 */
class ResetPhoneCaptchaFragment : BaseFragment() {
    private val args: ResetPhoneCaptchaFragmentArgs by navArgs()
    private var timer: CountDownTimer? = null

    override fun layoutContentId() = R.layout.fragment_settings_captcha

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_phone).text = "验证码已发送至 " + args.phone
        val tvSend = requireView().findViewById<TextView>(R.id.tv_send)
        // The button starts locked because ResetPhoneFragment sent the first code just before
        // navigating here.
        timer = countDown(tvSend)
        tvSend.setOnClickListener {
            lifecycleScope.launch(failed()) {
                val result = Api.getInstance().service.sendResetPhoneSMAsync(args.phone).await()
                // Resends go to the new number, not the old one. The button stays disabled until
                // the previous countdown finishes, so a new timer is only created after the old
                // one has run out.
                if (result.success) timer = countDown(tvSend) else ToastUtils.show(result.message)
            }
        }
        val btnNext = requireView().findViewById<Button>(R.id.btn_next)
        btnNext.text = "确定"
        btnNext.setOnClickListener {
            val code = requireView().findViewById<EditText>(R.id.et_code).text.toString().trim()
            if (code.length != 6) {
                ToastUtils.show("请输入6位验证码")
                return@setOnClickListener
            }
            showLoading()
            lifecycleScope.launch(failed()) {
                val result = Api.getInstance().service.captchaResetPhoneAsync(
                    jsonBody(mapOf("phone" to args.phone, "verifyCode" to code)),
                    OuBaApplication.instance.tokenInfo.jwtToken!!
                ).await()
                dismissLoading()
                if (result.success) {
                    // This keeps the cached user in step with the server, so code reading userInfo
                    // sees the new number.
                    OuBaApplication.instance.userInfo?.phone = args.phone
                    ToastUtils.show("修改成功")
                    requireActivity().finish()
                } else {
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }
}
