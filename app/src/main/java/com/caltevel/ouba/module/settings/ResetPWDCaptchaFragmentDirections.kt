/*
 * Builds the navigation from the captcha fragment to the password fragment. verifyCode travels
 * under the key "verifyCode", the same key ResetPWDFragmentArgs.fromBundle reads.
 */
package com.caltevel.ouba.module.settings

import android.os.Bundle
import androidx.navigation.NavDirections
import com.caltevel.ouba.R

/**
 * The constructor is private, so directions are created only through the companion factory.
 */
class ResetPWDCaptchaFragmentDirections private constructor() {
  private data class ActionResetPWDCaptchaFragmentToResetPWDFragment(
    val verifyCode: String = ""
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_resetPWDCaptchaFragment_to_resetPWDFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("verifyCode", this.verifyCode)
      return result
    }
  }

  companion object {
    fun actionResetPWDCaptchaFragmentToResetPWDFragment(verifyCode: String = ""): NavDirections =
        ActionResetPWDCaptchaFragmentToResetPWDFragment(verifyCode)
  }
}
