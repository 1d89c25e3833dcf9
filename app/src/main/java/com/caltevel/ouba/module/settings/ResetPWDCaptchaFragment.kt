/*
 * First step of changing the login password. It sends a code to the signed-in user's phone, shown
 * masked, and checks the six-digit code before navigating to ResetPWDFragment with that code. The
 * file also holds helpers shared by the other settings steps: countDown() locks a send button for
 * 60 s, jsonBody() builds a JSON request body from a string map, and failed() is the coroutine
 * handler that hides loading and toasts the exception message.
 */
package com.caltevel.ouba.module.settings

import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.StringUtils
import com.caltevel.ouba.utils.ToastUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 修改登录密码第一步：向绑定手机号发送验证码并校验
 */
class ResetPWDCaptchaFragment : BaseFragment() {
    private var timer: CountDownTimer? = null
    /**
     * This is read on each access rather than stored, so it always follows the current userInfo.
     */
    private val phone get() = OuBaApplication.instance.userInfo?.phone ?: ""

    override fun layoutContentId() = R.layout.fragment_settings_captcha

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_phone).text = "验证码将发送至 " + StringUtils.blurPhone(phone)
        val tvSend = requireView().findViewById<TextView>(R.id.tv_send)
        tvSend.setOnClickListener {
            lifecycleScope.launch(failed()) {
                val result = Api.getInstance().service.sendCaptchaForgetPwdAsync(phone).await()
                // The countdown starts only after the server accepts the send, so a failed send
                // leaves the button enabled for a retry.
                if (result.success) timer = countDown(tvSend) else ToastUtils.show(result.message)
            }
        }
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            val code = requireView().findViewById<EditText>(R.id.et_code).text.toString().trim()
            // Only the trimmed length is checked here; the server decides whether the code is
            // right.
            if (code.length != 6) {
                ToastUtils.show("请输入6位验证码")
                return@setOnClickListener
            }
            showLoading()
            lifecycleScope.launch(failed()) {
                val result = Api.getInstance().service.checkResetPWDCaptchaAsync(phone, code).await()
                dismissLoading()
                if (result.success) {
                    findNavController().navigate(
                        ResetPWDCaptchaFragmentDirections.actionResetPWDCaptchaFragmentToResetPWDFragment(code)
                    )
                } else {
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        // Stops the countdown so onTick and onFinish stop writing to a TextView whose view has
        // been destroyed.
        timer?.cancel()
        super.onDestroyView()
    }
}

/**
 * 60 秒后才能重新获取验证码
 */
internal fun countDown(tvSend: TextView): CountDownTimer {
    tvSend.isEnabled = false
    return object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are shown, rounded down: 59999 ms left reads as 59s.
            tvSend.text = "${millisUntilFinished / 1000}s后重新获取"
        }

        override fun onFinish() {
            tvSend.isEnabled = true
            tvSend.text = "获取验证码"
        }
    }.start()
}

internal fun jsonBody(map: Map<String, String?>): RequestBody =
    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

internal fun BaseFragment.failed() = CoroutineExceptionHandler { _, e ->
    dismissLoading()
    ToastUtils.show(e.message)
}
