/*
 * Builds the navigation action from the reason screen to the description screen, carrying the
 * reason code and description as string arguments.
 */
package com.caltevel.ouba.module.settings

import android.os.Bundle

import androidx.navigation.NavDirections

import com.caltevel.ouba.R

class CancelAccountFragmentDirections private constructor() {
  companion object {
    fun actionCancelAccountFragmentToCancelAccountDescFragment(destroyType: String = "",
        destroyTypeDesc: String = ""): NavDirections =
        ActionCancelAccountFragmentToCancelAccountDescFragment(destroyType, destroyTypeDesc)
  }

  private data class ActionCancelAccountFragmentToCancelAccountDescFragment(
    val destroyType: String = "",
    val destroyTypeDesc: String = "") : NavDirections {
    override fun getActionId(): Int =
        R.id.action_cancelAccountFragment_to_cancelAccountDescFragment

    /**
     * Each call makes a new Bundle; either value defaults to the empty string when not given.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("destroyType", this.destroyType)
      result.putString("destroyTypeDesc", this.destroyTypeDesc)
      return result
    }
  }
}
