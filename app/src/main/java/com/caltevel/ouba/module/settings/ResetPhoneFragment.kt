/*
 * First step of changing the bound phone. It checks the typed number and asks the server to send a
 * code to it. Only after the send succeeds does it navigate to ResetPhoneCaptchaFragment with that
 * number.
 */
package com.caltevel.ouba.module.settings

import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.caltevel.ouba.R
import com.caltevel.ouba.base.BaseFragment
import com.caltevel.ouba.data.remote.Api
import com.caltevel.ouba.utils.CheckInputUtil
import com.caltevel.ouba.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * 修改手机号第一步：输入新手机号并发送验证码
 */
class ResetPhoneFragment : BaseFragment() {

    override fun layoutContentId() = R.layout.fragment_reset_phone

    override fun initView() {
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString().trim()
            // checkPhone toasts its own reason: the field is empty, or it is not 11 digits
            // starting with 1 followed by a digit from 3 to 9.
            if (!CheckInputUtil.checkPhone(phone)) return@setOnClickListener
            showLoading()
            lifecycleScope.launch(failed()) {
                val result = Api.getInstance().service.sendResetPhoneSMAsync(phone).await()
                dismissLoading()
                if (result.success) {
                    findNavController().navigate(
                        ResetPhoneFragmentDirections.actionResetPhoneFragmentToResetPhoneCaptchaFragment(phone)
                    )
                } else {
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    override fun initData() {
    }
}
