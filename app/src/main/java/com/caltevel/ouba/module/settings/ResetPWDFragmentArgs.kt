/*
 * Converts verifyCode to and from a Bundle under the key "verifyCode".
 */
package com.caltevel.ouba.module.settings

import android.os.Bundle
import androidx.navigation.NavArgs

data class ResetPWDFragmentArgs(
  val verifyCode: String = ""
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("verifyCode", this.verifyCode)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ResetPWDFragmentArgs {
      // The class loader is set before any value is read from the bundle.
      bundle.setClassLoader(ResetPWDFragmentArgs::class.java.classLoader)
      val __verifyCode : String?
      if (bundle.containsKey("verifyCode")) {
        __verifyCode = bundle.getString("verifyCode")
        if (__verifyCode == null) {
          throw IllegalArgumentException("Argument \"verifyCode\" is marked as non-null but was passed a null value.")
        }
      } else {
        __verifyCode = ""
      }
      return ResetPWDFragmentArgs(__verifyCode)
    }
  }
}
