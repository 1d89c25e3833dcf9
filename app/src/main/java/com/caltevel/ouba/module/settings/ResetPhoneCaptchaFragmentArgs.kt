/*
 * Carries the phone string for the captcha screen to and from a Bundle under the key "phone".
 */
package com.caltevel.ouba.module.settings

import android.os.Bundle
import androidx.navigation.NavArgs

data class ResetPhoneCaptchaFragmentArgs(val phone: String = "") : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("phone", this.phone)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ResetPhoneCaptchaFragmentArgs {
            bundle.setClassLoader(ResetPhoneCaptchaFragmentArgs::class.java.classLoader)
            return ResetPhoneCaptchaFragmentArgs(
                if (bundle.containsKey("phone")) {
                    bundle.getString("phone") ?: throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.")
                } else ""
            )
        }
    }
}
