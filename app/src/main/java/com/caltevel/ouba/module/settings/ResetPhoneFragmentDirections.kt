/*
 * Builds the navigation request from the reset-phone screen to its captcha screen, pairing the
 * action id with a Bundle that holds the phone string.
 */
package com.caltevel.ouba.module.settings

import android.os.Bundle
import androidx.navigation.NavDirections
import com.caltevel.ouba.R

class ResetPhoneFragmentDirections private constructor() {
    companion object {
        fun actionResetPhoneFragmentToResetPhoneCaptchaFragment(phone: String = ""): NavDirections =
            ActionResetPhoneFragmentToResetPhoneCaptchaFragment(phone)
    }

    private data class ActionResetPhoneFragmentToResetPhoneCaptchaFragment(val phone: String = ""
            ) : NavDirections {
        override fun getActionId(): Int = R.id.action_resetPhoneFragment_to_resetPhoneCaptchaFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The key must match the one ResetPhoneCaptchaFragmentArgs.fromBundle reads, or the
            // phone arrives as "".
            result.putString("phone", this.phone)
            return result
        }
    }
}
