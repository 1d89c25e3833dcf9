package com.caltevel.ouba.utils

/**
 * Checks what the user typed; on a bad value it toasts the reason and returns false.
 */
object CheckInputUtil {
    private val PHONE = Regex("^1[3-9]\\d{9}$")
    private val PASSWORD = Regex("^\\S{6,20}$")

    @JvmStatic
    fun checkPhone(phone: String): Boolean {
        val reason = when {
            phone.isEmpty() -> "请输入手机号"
            !PHONE.matches(phone) -> "请输入正确的手机号"
            else -> return true
        }
        ToastUtils.show(reason)
        return false
    }

    @JvmStatic
    fun checkPwd(password: String): Boolean {
        val reason = when {
            password.isEmpty() -> "请输入密码"
            !PASSWORD.matches(password) -> "密码为6-20位，不能含空格"
            else -> return true
        }
        ToastUtils.show(reason)
        return false
    }
}
